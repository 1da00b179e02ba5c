package com.kwai.common.internal.config;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.kwai.common.GlobalData;
import com.kwai.common.KwaiGameConstant;
import com.kwai.common.internal.web.IWebViewClientProxy;
import com.kwai.common.utils.DataUtil;

import java.util.Map;

/**
 * Static view of the SDK settings: the environment (the same test flag KwaiGameConstant's URLs
 * use), the server option switches (ConfigTask), the app ids, and the optional proxies a host app
 * may install for cookies, the JS bridge and web view URL handling (none by default).
 */
public class CommonConfigManager {

    private static HttpProxy sHttpProxy;
    private static JSBridgeProxy sJSBridgeProxy;
    private static IWebViewClientProxy sWebViewClientProxy;

    public static boolean isTestEnv() {
        return KwaiGameConstant.isUserTest;
    }

    public static boolean needIdentifierCollection() {
        return ConfigTask.needIdentifierCollection();
    }

    public static boolean isFeedBackEnable() {
        return ConfigTask.isFeedBackEnable();
    }

    public static String getGlobalId() {
        return DataUtil.getGlobalId();
    }

    public static String getAppId() {
        return CommonConfig.getInstance().getAppId();
    }

    /**
     * Developer property "cp_name": the game's publisher, sent as the "cp" header.
     */
    public static String getCpName() {
        return GlobalData.getPropertieByKey("cp_name", "");
    }

    public static String getPublishMarket() {
        return GlobalData.getPublishAppMarket();
    }

    public static HttpProxy getHttpProxy() {
        return sHttpProxy;
    }

    public static void setHttpProxy(HttpProxy proxy) {
        sHttpProxy = proxy;
    }

    public static JSBridgeProxy getJSBridgeProxy() {
        return sJSBridgeProxy;
    }

    public static void setJSBridgeProxy(JSBridgeProxy proxy) {
        sJSBridgeProxy = proxy;
    }

    public static IWebViewClientProxy getWebViewClientProxy() {
        return sWebViewClientProxy;
    }

    public static void setWebViewClientProxy(IWebViewClientProxy proxy) {
        sWebViewClientProxy = proxy;
    }

    /**
     * Gets the cookies that go with the next request only.
     */
    public interface HttpProxy {
        void setOnceCookie(Map<String, String> cookies);
    }

    /**
     * Host side of the SDK's web pages' JS bridge.
     */
    public interface JSBridgeProxy {
        void syncCookie(String url);

        void onActivityResult(WebView webView, Activity activity, int requestCode, int resultCode, Intent data);

        void onDestory(String url);

        void onRequestPermissionsResult(WebView webView, Activity activity, int requestCode, String[] permissions, int[] grantResults);
    }
}
