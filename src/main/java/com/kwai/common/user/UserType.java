package com.kwai.common.user;

/**
 * Account types a login, switch or bind can ask for.
 */
public class UserType {

    public enum Login {
        VISITOR,
        CHANNEL,
        KS,
        WEIXIN,
        QQ,
        PHONE,
        STAND_ALONE,
        QRCODE,
        FACEBOOK,
        GOOGLE,
        TapTap,
        EMAIL
    }
}
