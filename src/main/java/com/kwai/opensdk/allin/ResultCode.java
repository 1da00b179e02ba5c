/*
 * Defines the int result codes that the SDK passes to game callbacks for login, pay, live,
 * watch-live, bind and unbind results. Most values are in the 1001–1023 range. The anti-addiction
 * and certification login failures are large negative values, and the switch-off failure is a
 * large positive value. The values are not unique across features, so the callback that delivers a
 * code decides what it means.
 */
package com.kwai.opensdk.allin;

/**
 * KWai result error defines;
 */
public class ResultCode {
    public static final int LOGIN_FAIL_NO_ACTIVITY = 1001;
    public static final int LOGIN_FAIL_CANCEL_BY_USER = 1002;
    public static final int LOGIN_FAIL_CANCEL_APP_NO_INSTALL_OR_NOT_SUPPORT = 1003;
    public static final int LOGIN_FAIL_REFRESH_TOKEN = 1004;
    public static final int PAY_FAIL_NO_ACTIVITY = 1005;
    /**
     * This success code has the next free value after the unbind codes, even though it sits among
     * the pay codes.
     */
    public static final int BACKUP_ACCOUNT_SUCCESS = 1023;
    public static final int PAY_FAIL_CANCEL_BY_USER = 1006;
    public static final int LIVE_FAIL_NO_GAMETOKEN = 1007;
    public static final int LIVE_FAIL_CANCEL_BY_USER = 1008;
    public static final int LIVE_FAIL_NO_ACTIVITY = 1009;
    public static final int WATCH_LIVE_FAIL_NO_GAMETOKEN = 1010;
    public static final int WATCH_LIVE_FAIL_CANCEL_BY_USER = 1011;
    public static final int WATCH_LIVE_FAIL_NO_ACTIVITY = 1012;
    public static final int LOGIN_FAIL_SCOPE_ERROR = 1013;
    /**
     * These login failures are negative and far outside the 1001–1023 range, so a caller can tell
     * them apart from ordinary login failures by sign alone.
     */
    public static final int LOGIN_FAIL_ANTI_ADDICT = -100300100;
    public static final int LOGIN_FAIL_CERTIFICATION = -100300101;
    public static final int LOGIN_FAIL_CLOUD_TOKEN_IS_EMPTY = -100300102;
    public static final int LOGIN_FAIL_SWITCH_OFF = 100202110;


    public static final int BIND_FAIL_NO_NET = 1013;
    public static final int BIND_FAIL_CANCEL_BY_USER = 1014;
    public static final int BIND_FAIL_RESPONSE_FAIL = 1015;
    public static final int BIND_FAIL_DEFAULT = 1016;
    public static final int BIND_SUCCESS = 1017;
    public static final int BIND_FAIL_HAS_BEAN_BIND = 1018;
    public static final int BIND_FAIL_CHANNEL_UNSUPPORTED = 1019;
    /**
     * This is a five-digit value in the middle of the four-digit bind series, so code that checks
     * a range such as 1013 to 1019 will not match it.
     */
    public static final int BIND_FAIL_APP_UNINSTALL = 10191;
    public static final int UNBIND_SUCCESS = 1020;
    public static final int UNBIND_FAIL_DEFAULT = 1021;
    public static final int UNBIND_FAIL_RESPONSE_FAIL = 1022;
}
