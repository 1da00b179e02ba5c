package com.kwai.opensdk.platform;

/**
 * Class names of the optional third-party login plug-ins (ILoginRequest) that PlatformManager
 * loads by name; a build without one of them leaves that platform off.
 */
public class CommonConstants {
    public static final String QQ_LOGIN = "com.kwai.opensdk.platform.qq.QQLoginRequest";
    public static final String WX_LOGIN = "com.kwai.opensdk.platform.wx.WXLoginRequest";
    public static final String TAPTAP_LOGIN = "com.kwai.opensdk.platform.taptap.TapTapLoginRequest";
}
