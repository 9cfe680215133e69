/*
 * Bridges JavaScript in a WebView page to Java. The page passes a script template that is filled
 * with the stored JSON text and run back in the same WebView, and it can signal a return to the
 * game through the registered callback. setWebView must be called before the page calls
 * getVoucherNotic, and the WebView's context must be an Activity.
 */
package com.galratro.ui.Js;

import android.app.Activity;
import android.os.Build;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.galratro.core.interfaces.UnionCallBack;
import com.galratro.core.utils.LogUtil;

/**
 * 提供给H5的js调用java方法
 **/
public class VoucherJsInterface {

    private String jsonArray;
    private UnionCallBack<String> callBack;

    public void setWebView(WebView mWebView) {
        this.mWebView = mWebView;
    }

    private WebView mWebView;

    public void setCallBack(UnionCallBack<String> callBack) {
        this.callBack = callBack;
    }

    public void setJsonArray(String jsonArray) {
        this.jsonArray = jsonArray;
    }

    public static final String INTERFACE_NAME = "ZKVSDK";

    public VoucherJsInterface() {
    }

    @JavascriptInterface
    public void getVoucherNotic(final String jsStr) {
        LogUtil.i("getVoucherNotic JS 调起 backToGame" + jsStr);
        ((Activity) mWebView.getContext()).runOnUiThread(new Runnable() {
            String result = "";
            @Override
            public void run() {
                if (jsStr != null) {
                    // The first %s in the template takes jsonArray, e.g. "showVouchers(%s)" with
                    // "[1,2]" runs showVouchers([1,2]); evaluateJavascript needs API 19, so older
                    // devices go through loadUrl.
                    result = String.format(jsStr, jsonArray);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        mWebView.evaluateJavascript("javascript:" + result, null);
                    } else {
                        mWebView.loadUrl("javascript:" + result);
                    }
                }
            }
        });
    }

    @JavascriptInterface
    public void backToGame() {
        LogUtil.i("VoucherJsInterface JS 调起 backToGame");
        if (callBack != null) {
            callBack.onSuccess("backToGame");
        }
    }
}
