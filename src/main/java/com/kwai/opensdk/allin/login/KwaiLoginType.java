/*
 * Enumerates the login methods, each paired with a string code that value() returns; H5,
 * STAND_ALONE, REFRESH and HISTORY carry an empty code.
 */
package com.kwai.opensdk.allin.login;

import java.io.Serializable;

public enum KwaiLoginType implements Serializable {
    APP("1"),
    H5(""),
    VISITOR("2"),
    /**
     * 单机游戏登录
     */
    STAND_ALONE(""),
    /**
     * 刷新登录使用的type
     */
    REFRESH(""),

    /**
     * 三方授权登录
     */
    QQ("6"),
    WEIXIN("5"),
    TapTap("15"),
    BLACK_TAG("9"),
    BLACK_TAG_QUICK_LOGIN("8"),
    PHONE("3"),
    PHONE_QUICK("7"),//一键登录（电信，联通，移动）
    QRCODE("10"),
    HISTORY(""),
    GOOGLE("11"),
    FACEBOOK("12"),
    TWITTER("14"),
    EMAIL("99"),
    /**
     * 用于平台测试
     */
    TEST("100");

    private String type;

    KwaiLoginType(String type) {
        this.type = type;
    }

    /**
     * Returns the code given in the constant's declaration, which is the empty string for the four
     * types declared with "".
     */
    public String value() {
        return this.type;
    }
}
