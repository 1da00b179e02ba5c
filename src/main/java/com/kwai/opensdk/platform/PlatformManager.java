/*
 * Manages the third-party login providers for the login types QQ, WEIXIN and TapTap. init loads
 * each provider by class name and reads the app IDs from the manifest meta-data. execute then
 * sends a login request to the matching provider. It wraps the caller's response in
 * ProxyLoginResponse, which passes each result to the global login handler, the caller and
 * statistics. A provider field stays null when its class cannot be loaded, and the QQ and WEIXIN
 * fields are cleared when their app ID is missing. For that reason, init must run on the shared
 * singleton before execute or isSupport.
 */
package com.kwai.opensdk.platform;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.kwai.common.internal.log.Flog;
import com.kwai.common.internal.report.Statics;
import com.kwai.common.login.GameLoginResponse;
import com.kwai.opensdk.KwaiAPIFactory;
import com.kwai.opensdk.allin.internal.log.Log;
import com.kwai.opensdk.allin.login.KwaiLoginType;

import java.util.HashMap;
import java.util.Map;

public class PlatformManager {

    /**
     * Each provider field is null until init runs, and stays null if its class is absent. qq and
     * wx are also nulled when QQ_APP_ID or WX_APP_ID is empty.
     */
    private ILoginRequest qq;
    private ILoginRequest wx;
    /**
     * mQQAppId is static and init only reads it from meta-data while it is still empty, so a value
     * already present survives later init calls.
     */
    private static String mQQAppId;
    private static String mWxAppId;
    private ILoginRequest taptap;

    /**
     * An eager singleton, so every getInstance call shares the same provider fields.
     */
    private static PlatformManager manager = new PlatformManager();

    /**
     * Returns null for any other login type, and null for QQ or WEIXIN until init has found an ID.
     */
    public static String getAppID(KwaiLoginType type) {
        if (type == KwaiLoginType.QQ) {
            return mQQAppId;
        } else if (type == KwaiLoginType.WEIXIN) {
            return mWxAppId;
        }
        return null;
    }

    public static PlatformManager getInstance() {
        return manager;
    }

    /**
     * Wraps a login response: notifies the legacy login handler, forwards to the
     * wrapped response and reports the third-party auth result.
     */
    public static class ProxyLoginResponse implements ILoginResponse {

        /**
         * Set only for QQ, WEIXIN and TapTap. For any other login type it stays null.
         */
        private String channel ;
        private ILoginResponse response;

        ProxyLoginResponse(KwaiLoginType loginType, ILoginResponse response) {
            this.response = response;

            if(KwaiLoginType.QQ ==loginType) {
                channel = "qq";
            }
            if(KwaiLoginType.WEIXIN ==loginType){
                channel = "wechat";
            }
            if(KwaiLoginType.TapTap ==loginType){
                channel = "taptap";
            }
        }

        /**
         * Maps a channel string back to its KwaiLoginType value under "loginType". For example,
         * "wechat" becomes KwaiLoginType.WEIXIN.value(). An unknown channel leaves the map without
         * that key.
         */
        private void setLoginType(String channel, Map<String, String> map) {
            if (channel.equals("qq")) {
                map.put("loginType", KwaiLoginType.QQ.value());
            } else if (channel.equals("wechat")) {
                map.put("loginType", KwaiLoginType.WEIXIN.value());
            } else if (channel.equals("facebook")) {
                map.put("loginType", KwaiLoginType.FACEBOOK.value());
            } else if (channel.equals("google")) {
                map.put("loginType", KwaiLoginType.GOOGLE.value());
            } else if (channel.equals("twitter")) {
                map.put("loginType", KwaiLoginType.TWITTER.value());
            } else if (channel.equals("taptap")) {
                map.put("loginType", KwaiLoginType.TapTap.value());
            }
        }

        @Override
        public void onCancel(String loginType) {
            // Cancel is reported as error 1002 to the global login handler. The channel comes from
            // the callback argument, not the stored field. The caller is told next, then the
            // statistics event records result "1002".
            Log.d("login-cancel","");
            /* 登陆取消回调,主动取消 */
            GameLoginResponse ssoResponse = new GameLoginResponse();
            ssoResponse.setErrorCode(1002);
            ssoResponse.setErrorMsg("login cancel by user");
            ssoResponse.setChannel(loginType);
            if (KwaiAPIFactory.getLoginHandler() != null) {
                KwaiAPIFactory.getLoginHandler().onLoginResponse(ssoResponse);
            } else {
                Log.e("Login","getLoginHandler == null ");
            }

            if (null != response) {
                response.onCancel(loginType);
            }

            HashMap<String, String> temp = new HashMap<>();
            setLoginType(loginType, temp);
            temp.put("result", "1002");
            Statics.logLoginShowOrClick("allin_sdk_login_thirdauth_result", temp);
        }

        @Override
        public void onFailed(int error_code, String error_msg) {
            // The failure callback carries no channel, so the one derived in the constructor is
            // used. The statistics result is the code as text, so for example -3 is recorded as
            // "-3".
            Log.d("login-fail",error_code+"-"+error_code);
            GameLoginResponse ssoResponse = new GameLoginResponse();
            ssoResponse.setChannel(channel);
            ssoResponse.setErrorCode(error_code);
            ssoResponse.setErrorMsg(error_msg);
            if (KwaiAPIFactory.getLoginHandler() != null) {
                KwaiAPIFactory.getLoginHandler().onLoginResponse(ssoResponse);
            } else {
                Log.e("Login","getLoginHandler == null ");
            }
            if (null != response) {
                response.onFailed(error_code, error_msg);
            }
            HashMap<String, String> temp = new HashMap<>();
            setLoginType(channel, temp);
            temp.put("result", error_code + "");
            Statics.logLoginShowOrClick("allin_sdk_login_thirdauth_result", temp);
        }

        @Override
        public void onSuccess(String loginType, Bundle bundle) {
            // Unlike cancel and failure, success does not reach the global login handler. It only
            // goes to the wrapped response and to statistics with result "1". bundle must be
            // non-null because toString is called on it.
            Log.d("login-success",bundle.toString());
            if (null != response) {
                response.onSuccess(loginType, bundle);
            }
            HashMap<String, String> temp = new HashMap<>();
            setLoginType(loginType, temp);
            temp.put("result", "1");
            Statics.logLoginShowOrClick("allin_sdk_login_thirdauth_result", temp);
        }
    }

    public void init(Context context) {
        try {
            // Class.forName throws when the provider class is absent from the build. The exception
            // is swallowed, so the field simply stays null.
            qq = (ILoginRequest)Class.forName(CommonConstants.QQ_LOGIN).newInstance();
        }catch (Exception e) {
        }
        if (qq == null) {
            Flog.d("third_login","qq is not fount");
        }
        try {
            wx = (ILoginRequest) Class.forName(CommonConstants.WX_LOGIN).newInstance();
        }catch (Exception e) {
        }
        if (wx == null) {
            Flog.d("third_login","qq is not fount");
        }

        try {
            // TapTap has no app-ID check below, so it stays usable whenever its class loads.
            taptap = (ILoginRequest) Class.forName(CommonConstants.TAPTAP_LOGIN).newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (taptap == null) {
            Flog.d("third_login","taptap is not fount");
        }
        Bundle meta = null;
        try {
            // Reads the application-level meta-data from the manifest. If the package lookup
            // fails, meta stays null and both ID checks below only log.
            meta = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        if (meta != null) {
            if (TextUtils.isEmpty(mQQAppId)) {
                // The value is read as an Object and turned into text with + "", so a meta-data
                // entry the platform stores as a number still yields an ID. For example, 1234
                // becomes "1234".
                mQQAppId = meta.get("QQ_APP_ID") == null ? null : meta.get("QQ_APP_ID") + "";
                if(TextUtils.isEmpty(mQQAppId)) {
                    qq = null;
                    Flog.d("third_login","qq_app_id is null");
                }
            }
        } else {
            Flog.d("platform","metadata qq is null");
        }

        if (meta != null) {
            // A missing WX_APP_ID keeps the ID from an earlier init as the default.
            mWxAppId = meta.getString("WX_APP_ID", mWxAppId);
            if(TextUtils.isEmpty(mWxAppId)) {
                wx = null;
                Flog.d("third_login","wx_app_id is null");
            }
        } else {
            Flog.d("platform","metadata wx is null");
        }
    }

    /**
     * Dispatches on the login type and returns the provider's own result, or false for any other
     * type. The provider field is used without a null check, so callers should confirm isSupport
     * first.
     */
    public boolean execute(ThirdLoginRequest request, ILoginResponse response) {
        if (request.getLoginType() == KwaiLoginType.QQ) {
            return qq.execute(request.getActivity(), request.getScope(), new ProxyLoginResponse(request.getLoginType(), response));
        } else if (request.getLoginType() == KwaiLoginType.WEIXIN) {
            return wx.execute(request.getActivity(), request.getScope(), new ProxyLoginResponse(request.getLoginType(), response));
        } else if (request.getLoginType() == KwaiLoginType.TapTap) {
            return taptap.execute(request.getActivity(), request.getScope(), new ProxyLoginResponse(request.getLoginType(), response));
        }
        return false;
    }

    public boolean isSupport(KwaiLoginType loginType , Context context) {
        if (loginType == KwaiLoginType.QQ) {
            // True only when the provider loaded and, for QQ and WEIXIN, had an app ID, and the
            // provider reports its app installed on the device.
            return qq != null && qq.appInstalled(context);
        } else if (loginType == KwaiLoginType.WEIXIN) {
            return wx != null && wx.appInstalled(context);
        } else if (loginType == KwaiLoginType.TapTap) {
            return taptap != null && taptap.appInstalled(context);
        }
        return false;
    }

    public void thirdBindKwai(Activity activity, String accessToken, IBindResponse response){
        // Binding bypasses the providers. ThirdBindRequest runs with the access token and reports
        // to response.
        ThirdBindRequest bindRequest = new ThirdBindRequest(accessToken,response);
        bindRequest.execute(activity);
    }

}
