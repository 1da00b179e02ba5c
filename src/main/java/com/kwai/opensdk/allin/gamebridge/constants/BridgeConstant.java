/*
 * Collects the bridge's shared constants in one class: an enum of return types, string keys for
 * message fields, a router name, a set of module names and two integer result codes. Every member
 * is static, so callers use them without creating an instance, and each string is a compile-time
 * constant.
 */
package com.kwai.opensdk.allin.gamebridge.constants;

public class BridgeConstant {

    /**
     * The values 0 to 3 follow declaration order, so each equals the constant's ordinal();
     * inserting or reordering constants would break that match.
     */
    public enum kReturnType {
        kReturnType_None(0), /* 没有return，也不进行callback */
        kReturnType_Return(1), /* 用return */
        kReturnType_Callback(2),
        kReturnType_CallbackToNative(3); /* 用callback，并且是对native调用进行的callback */

        kReturnType(int typeValue) {
        }
    };


    /**
     * Capitalised, unlike the lowercase "android" that AzerothInit reports as its platform, so the
     * two do not match in a case-sensitive comparison.
     */
    public static final String PLAT_FORM = "Android";
    public static final String KEY_GAME_TO_SDK = "gameToSDK";
    public static final String KEY_SDK_TO_GAME = "SDKToGame";
    public static final String KEY_HEADER = "header";
    public static final String KEY_FUNCTION = "function";

    public static final String KEY_ROUTER = "router";
    public static final String KEY_NAVIGATION = "navigation";
    public static final String KEY_RESPONSE = "response";
    public static final String KEY_REQUEST = "request";
    public static final String KEY_MESSAGE_VERSIONE = "messageVersion";
    public static final String KEY_DATA = "data";
    public static final String KEY_RETURN_TYPE = "returnType";
    public static final String KEY_CODE = "code";
    public static final String KEY_MSG = "msg";
    public static final String KEY_ERROR = "error";



    public static final String ROUTER_ALL_IN_SDK_CLIENT = "AllInSDKClient";

    public static final String KEY_BRIDGE_APP = "App";
    public static final String KEY_BRIDGE_ACCOUNT = "Account";
    public static final String KEY_BRIDGE_SCHEME = "Scheme";
    public static final String KEY_BRIDGE_ABTEST = "ABTest";
    public static final String KEY_BRIDGE_PAY = "Pay";
    public static final String KEY_BRIDGE_SUBGAME = "SubGame";
    public static final String KEY_BRIDGE_WEBVIEW = "WebView";
    public static final String KEY_BRIDGE_RELATION = "Relation";

    public static final String KEY_BRIDGE_DOWNLOADER = "Downloader";
    public static final String KEY_BRIDGE_LAUNCHER = "Launcher";
    public static final String KEY_BRIDGE_ALLIN_APK_UPGRADE = "AllinApkUpgrade";
    public static final String KEY_BRIDGE_AD = "Ad";
    public static final String KEY_BRIDGE_CASH = "Cash";
    public static final String KEY_BRIDGE_NOTICE = "Notice";


    public static final String KEY_BRIDGE_CRASH = "Crash";
    public static final String KEY_BRIDGE_ALLIN_LIVE_ROOM = "LiveRoom";
    public static final String KEY_BRIDGE_ALLIN_LIVE = "Live";
    public static final String KEY_BRIDGE_PUSH = "Push";
    public static final String KEY_BRIDGE_PERMISSION = "Permission";

    public static final int KEY_CODE_SUCCESS = 0;
    public static final int KEY_CODE_PARAMS_ERROR = 100;

}
