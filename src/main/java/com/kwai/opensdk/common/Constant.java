/*
 * Builds the URLs used for the user center, game redirect, OAuth2 authorization and policy pages.
 * Hosts come from CommonConstant getters, or for policy pages from the test flag. Query values are
 * joined into the string exactly as passed.
 */
package com.kwai.opensdk.common;

import android.content.Context;

import com.kwai.common.KwaiGameConstant;
import com.kwai.common.internal.config.CommonConfig;
import com.kwai.common.utils.DataUtil;
import com.kwai.opensdk.allin.CommonConstant;

public class Constant {
    public static final String VERSION_CODE = "2.1.8";

    public static String getUserCenterUrl(int isFirstLogin) {
        // The int goes straight into hasChange, so an argument of 1 yields the login host followed
        // by "/web/app/user/center?hasChange=1".
        return CommonConstant.getLoginHost() + "/web/app/user/center?hasChange=" + isFirstLogin;
    }


    public static String getGameRedirectUrl(String app_id, String game_id, String game_token, String redirect_uri) {
        return CommonConstant.getLoginHost() + "/game/redirect?app_id=" + app_id + "&game_id=" + game_id + "&game_token=" + game_token + "&redirect_uri=" + redirect_uri;
    }

    public static String getLoginRedirectUrl(Context context) {
        return context.getPackageName() + "://login/result";
    }

    public static String getBindRedirectUrl() {

        return "com.kwai.game.sdk://bind";
    }

    public static String getSwitchAccountRedirectUrl() {

        return "com.kwai.game.sdk://login";
    }

    public static String getWebLoginUrl(String app_id, String responseType, String state, String scope, Context context) {
        // The redirect_uri is the package-scheme URL from getLoginRedirectUrl, which is why a
        // Context is required here.
        return CommonConstant.getOAuth2OnlineHost() + "/oauth2/authorize?app_id=" + app_id + "&response_type=" + responseType + "&state=" + state + "&scope=" + scope + "&redirect_uri=" + getLoginRedirectUrl(context);
    }

    public static String getPolicyHost() {
        // The test flag selects the development policy host; otherwise the production host is
        // used.
        if (KwaiGameConstant.isUserTest) {
            return "https://policy-dev.example/gamewebsite/game";
        } else {
            return "https://www.game-policy.example";
        }
    }

    /**
     * These static finals are computed once, when Constant is first initialized. Later changes to
     * the channel, app id, market or test flag do not alter them.
     */
    public static final String KWAI_ABOUT_GMPOLICY = getPolicyHost() + "/policy?channel=" + DataUtil.getChannel() + "&appid=" + DataUtil.getAppId() + "&distribution_channel=" + CommonConfig.getPublishAppMarketFromProfile();
    public static final String KWAI_PRIVACY_POLICY = getPolicyHost() + "/privacy?channel=" + DataUtil.getChannel() + "&appid=" + DataUtil.getAppId() + "&distribution_channel=" + CommonConfig.getPublishAppMarketFromProfile();
    public static final String CMCC_ABOUT_GMPOLICY = "https://wap.cmpassport.com/resources/html/contract.html";
    public static final String CTCC_ABOUT_GMPOLICY = "https://e.189.cn/sdk/agreement/detail.do?hidetop=true";
    public static final String CUCC_ABOUT_GMPOLICY = "https://opencloud.wostore.cn/authz/resource/html/disclaimer.html?fromsdk=true";
}
