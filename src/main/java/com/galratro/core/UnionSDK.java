/*
 * Holds the game's two result hooks as static fields beside one shared instance. logout only
 * writes a log line, then passes the string "logout" to the logout hook if the game has set one.
 */
package com.galratro.core;

import android.content.Context;

import com.galratro.core.interfaces.UnionCallBack;
import com.galratro.core.utils.LogUtil;

import org.json.JSONObject;

public class UnionSDK {
    private static final UnionSDK sInstance = new UnionSDK();
    /** 实名成功后收到{"idcard","name"}，由游戏设置 */
    public static UnionCallBack<JSONObject> sCertifyResultCallback;
    /** 玩家登出时通知游戏，由游戏设置 */
    public static UnionCallBack<String> sLogoutCallback;

    public static UnionSDK getInstance() {
        return sInstance;
    }

    /**
     * 登录由外部的登录服务负责，这里只通知游戏玩家已登出
     */
    public void logout(Context context) {
        LogUtil.i("logout");
        // With no hook set, a logout is only logged and nothing else is told.
        if (sLogoutCallback != null) {
            sLogoutCallback.onSuccess("logout");
        }
    }
}
