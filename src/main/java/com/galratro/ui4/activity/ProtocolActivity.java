/*
 * Shows one full-screen WebView whose window title and page both come from extras on the launching
 * intent.
 */
package com.galratro.ui4.activity;

import android.app.Activity;
import android.os.Bundle;

import com.galratro.ui.base.BaseWebView;

/**
 * 用户协议、隐私政策页面：标题取自"title"，网页取自"protocolurl"
 */
public class ProtocolActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra("title"));
        BaseWebView webView = new BaseWebView(this);
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("protocolurl"));
    }
}
