/*
 * Posts a real-name request to the account server on a new thread and reports the parsed JSON
 * answer through the given callback. The form body starts with the token and then holds every
 * params entry, each URL-encoded. The base address is read from SdkInfo when the thread runs. A
 * reply whose code is 0 goes to onSuccess, while any other code, or none at all, goes to onFailure
 * with the msg field. Any exception goes to onFailure with its text, still on the worker thread.
 */
package com.galratro.core.server.account;

import com.galratro.core.common.bean.SdkInfo;
import com.galratro.core.interfaces.UnionCallBack;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONObject;

/**
 * 账号服务器请求，在子线程中进行，回调也在子线程
 */
public class AccountManager {
    private static final String CERTIFY_PATH = "/user/certify";

    public void getUserCertifyInfo(final String accessToken, final Map<String, Object> params,
                                   final UnionCallBack<JSONObject> callBack) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // For example, token "a b" and params {name=x} give token=a+b&name=x, and the
                    // params order follows the map's own iteration order.
                    StringBuilder body = new StringBuilder("token=").append(encode(accessToken));
                    for (Map.Entry<String, Object> entry : params.entrySet()) {
                        body.append('&').append(encode(entry.getKey())).append('=').append(encode(entry.getValue()));
                    }
                    HttpURLConnection conn = (HttpURLConnection) new URL(
                            SdkInfo.getInstance().getAccountServerUrl() + CERTIFY_PATH).openConnection();
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    OutputStream out = conn.getOutputStream();
                    out.write(body.toString().getBytes("UTF-8"));
                    out.close();
                    // getInputStream throws for an HTTP error status, so such replies end in the
                    // catch as failures.
                    InputStream in = conn.getInputStream();
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    byte[] buffer = new byte[1024];
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        bytes.write(buffer, 0, n);
                    }
                    in.close();
                    JSONObject result = new JSONObject(bytes.toString("UTF-8"));
                    // optInt with a default of -1 makes a reply that has no code count as a
                    // failure.
                    if (result.optInt("code", -1) == 0) {
                        callBack.onSuccess(result);
                    } else {
                        callBack.onFailure(result.optString("msg"));
                    }
                } catch (Exception e) {
                    callBack.onFailure(e.toString());
                }
            }
        }).start();
    }

    private static String encode(Object value) throws Exception {
        // A null value is sent as an empty value rather than as the text null.
        return URLEncoder.encode(value == null ? "" : value.toString(), "UTF-8");
    }
}
