/*
 * Host activity for the tests. It sets up the SDK singletons on create and keeps what the SDK
 * reports back in public fields that the tests read. onCreate sets a local account server address
 * (tests overwrite it afterwards), the analysis group and the customer-service address, then
 * installs both hooks. The two helper methods open the real-name dialog and the daily web popup
 * with this activity as their host.
 */
package com.galratro.demo;

import android.app.Activity;
import android.os.Bundle;

import com.galratro.core.UnionSDK;
import com.galratro.core.common.bean.InitInfoBean;
import com.galratro.core.common.bean.SdkInfo;
import com.galratro.core.interfaces.UnionCallBack;
import com.galratro.ui3.dialog.CertifyIDTip;
import com.galratro.ui3.dialog.CommonH5Tip;

import org.json.JSONObject;

/**
 * The README's example: a game's screen that sets the SDK up, opens the real-name form and shows
 * the daily web popup.
 */
public class DemoActivity extends Activity {
    /**
     * Stays null until a real-name success arrives, so a test can use null to show that a refusal
     * reached no callback.
     */
    public JSONObject certifyResult;
    public boolean loggedOut;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SdkInfo.getInstance().setAccountServerUrl("http://127.0.0.1:8080");
        SdkInfo.getInstance().setUnionAnalysisId("demo-group");
        InitInfoBean.getInstance().setH5kf_url("https://kf.vendor.example/h5");
        // These hooks are static, so each new DemoActivity replaces the ones left by an earlier
        // instance.
        UnionSDK.sCertifyResultCallback = new UnionCallBack<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                certifyResult = result;
            }

            @Override
            public void onFailure(String msg) {
            }
        };
        UnionSDK.sLogoutCallback = new UnionCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                loggedOut = true;
            }

            @Override
            public void onFailure(String msg) {
            }
        };
    }

    public CertifyIDTip openCertify(String token) {
        CertifyIDTip certifyIDTip = new CertifyIDTip();
        certifyIDTip.setContext(this);
        certifyIDTip.setBaseInfo(token);
        certifyIDTip.show(getFragmentManager(), "certify_id");
        return certifyIDTip;
    }

    public void showNotice(String url, String json) {
        CommonH5Tip.show(this, url, json);
    }
}
