/*
 * Turns the JSON result of an account bind or unbind flow into a BindResult and passes it to the
 * user listener registered with KwaiUserDispatcher. The action field picks onBindResult or
 * onUnBindResult, the channel field picks the login type, and errorCode is remapped before
 * delivery.
 */
package com.kwai.opensdk.manager;

import com.kwai.common.internal.log.Flog;
import com.kwai.common.plugins.router.KwaiUserDispatcher;
import com.kwai.common.user.AllInUserListener;
import com.kwai.common.user.UserType;
import com.kwai.common.user.account.BindResult;

import org.json.JSONException;
import org.json.JSONObject;

public class KwaiBindManager {
    private static final String TAG = "KwaiBindManager";

    /**
     * 绑定完成返回
     */
    public static void callbackBindResult(String data) {
        AllInUserListener userListener = KwaiUserDispatcher.getInstance().getListener();
        Flog.e(TAG, "showAccountManager: " + data);
        // A channel that is missing or not in the list below keeps the CHANNEL login type.
        UserType.Login login = UserType.Login.CHANNEL;
        BindResult bindResult = new BindResult();
        boolean isBind = false;
        try {
            JSONObject jsonObject = new JSONObject(data);
            String action = jsonObject.optString("action");
            isBind = "bind".equals(action);
            // A missing errorCode becomes -1, which the remapping leaves alone, so the listener
            // receives -1.
            int errorCode = jsonObject.optInt("errorCode", -1);
            String msg = jsonObject.optString("message", isBind ? "绑定失败" : "解绑失败");
            String channel = jsonObject.optString("channel", "");
            if ("ks".equals(channel)) {
                login = UserType.Login.KS;
            } else if ("wechat".equals(channel)) {
                login = UserType.Login.WEIXIN;
            } else if ("qq".equals(channel)) {
                login = UserType.Login.QQ;
            } else if ("facebook".equals(channel)) {
                login = UserType.Login.FACEBOOK;
            } else if ("google".equals(channel)) {
                login = UserType.Login.GOOGLE;
            } else if ("taptap".equals(channel)) {
                login = UserType.Login.TapTap;
            } else if ("email".equals(channel)) {
                login = UserType.Login.EMAIL;
            } else if ("passport".equals(channel)) {
                login = UserType.Login.PHONE;
            }
            bindResult.setMessage(msg);
            bindResult.setChannel(login);
            //1017、1020 按结果码0返回，0 按2012返回
            if (errorCode == 1017 || errorCode == 1020) {
                bindResult.setResultCode(0);
            } else {
                if (errorCode == 0) {
                    errorCode = 2012;
                }
                // Any other code passes through unchanged; for example 3001 is delivered as 3001.
                bindResult.setResultCode(errorCode);
            }

            // With no listener registered, the result is dropped without any callback.
            if (userListener != null) {
                if (isBind) {
                    userListener.onBindResult(bindResult.getResultCode(), bindResult);
                } else {
                    userListener.onUnBindResult(bindResult.getResultCode(), bindResult);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            if (userListener != null) {
                String message = "";
                if (isBind) {
                    message = "绑定失败";
                } else {
                    message = "解绑失败";
                }
                bindResult.setResultCode(2012);
                bindResult.setMessage(message);
                bindResult.setChannel(login);
                if (isBind) {
                    userListener.onBindResult(bindResult.getResultCode(), bindResult);
                } else {
                    userListener.onUnBindResult(bindResult.getResultCode(), bindResult);
                }
            }
        }
    }
}
