/*
 * Holds the SDK's shared result codes and picks service addresses. Each getter checks an
 * environment flag when it is called and returns either the test or the online address. Most
 * getters use CommonConfigManager.isTestEnv(), but the login host uses
 * KwaiGameConstant.isUserTest, so the two switches are set apart. The codes are plain int
 * constants grouped by feature, and callers compare them by value.
 */
package com.kwai.opensdk.allin;

import com.kwai.common.KwaiGameConstant;
import com.kwai.common.internal.config.CommonConfigManager;

/**
 * KWai SDK常量类
 * 其中包含了错误码定义，Kwai OAuth2.0相关参数配置定义；
 */
public class CommonConstant {
    /**
     * Each host exists as a test and online pair. The getters below choose one on every call, so a
     * change to the environment flag takes effect on the next lookup. The test hosts are read from
     * KwaiGameConstant at that time too, as setEnv may switch them to staging.
     */
    private static final String KWAI_LOGIN_API_HOST_ONLINE = KwaiGameConstant.HOST_ONLINE;
    private static final String KWAI_OAUTH_API_HOST_ONLINE = "https://open.gamesdk.example";
    /**
     * This field and the login host above it copy KwaiGameConstant values once, when the class is
     * initialized, so later changes to those online fields are not seen here, unlike the test
     * hosts that the getters read on each call.
     */
    private static final String KWAI_PHONE_QUICK_LOGIN_HOST_ONLINE = KwaiGameConstant.HOST_QUICK_LOGIN_ONLINE;

    /**
     * Returned by getLogoffAccountHost while isTestEnv() is true; it is only read within this
     * class.
     */
    private static String LOGOFF_ACCOUNT_URL_TEST = "https://portal-dev1.staging.gamesdk.example/game-logout/index";
    private static String LOGOFF_ACCOUNT_URL_ONLINE = "https://portal.gamesdk.example/game-logout/index";

    private static String USER_CERTIFICATION_URL_ONLINE = "https://portal.gamesdk.example/realName/identification";
    private static String USER_CERTIFICATION_URL_TEST = "https://node-portal-dev3.test.gamesdk.example/realName/identification";

    /**
     * Returns the full page URL, not only a host, so callers use it as it is.
     */
    public static String getUserCertificationUrl() {
        if (CommonConfigManager.isTestEnv()) {
            return USER_CERTIFICATION_URL_TEST;
        } else {
            return USER_CERTIFICATION_URL_ONLINE;
        }
    }

    /**
     * 获得登录账号参数主机地址
     * 根据当前是否为测试状态返回预发或者正式服登录地址；
     *
     * @return 登录地址
     */
    public static String getLoginHost() {
        // Reads KwaiGameConstant.isUserTest rather than isTestEnv(), so the login host can point
        // to test while the other hosts stay online, or the reverse.
        if (KwaiGameConstant.isUserTest) {
            return KwaiGameConstant.HOST_TEST;
        } else {
            return KWAI_LOGIN_API_HOST_ONLINE;
        }
    }

    public static String getLogoffAccountHost() {
        if (CommonConfigManager.isTestEnv()) {
            return LOGOFF_ACCOUNT_URL_TEST;
        } else {
            return LOGOFF_ACCOUNT_URL_ONLINE;
        }
    }

    /**
     * Despite the name, this returns the test OAuth host from KwaiGameConstant when isTestEnv() is
     * true, and the online host only otherwise.
     */
    public static String getOAuth2OnlineHost() {
        if (CommonConfigManager.isTestEnv()) {
            return KwaiGameConstant.KWAI_OAUTH_API_HOST_TEST;
        } else {
            return KWAI_OAUTH_API_HOST_ONLINE;
        }
    }

    public static String getPhoneQuickLoginHost() {
        if (CommonConfigManager.isTestEnv()) {
            return KwaiGameConstant.HOST_QUICK_LOGIN_TEST;
        } else {
            return KWAI_PHONE_QUICK_LOGIN_HOST_ONLINE;
        }
    }

    // 成功的错误码
    public static final int SUCCESS = 1;
    //重新登录
    public static final int CERTIFICATION_FAILD_NOT_LOGIN = -100;
    //用户取消认证
    public static final int CERTIFICATION_FAILD_USER_CANCEL = -101;
    //网络错误
    public static final int CERTIFICATION_FAILD_NETWORK_ERROR = -102;
    //游客无法实名
    public static final int CERTIFICATION_FAILD_TOURIST_LOGIN_NOT_SUPPORT = -103;
    //多用户合并后不刷新token
    public static final int CODE_MULTI_USER_TOKEN = 100110031;
    //游戏网关未授权，token需要重新刷新
    public static final int NOT_REFRESH_TOKEN_AUTHORIZATION = 100201002;
    // 用户被封禁
    public static final int USER_BANNED = 100201116;
    //已注销账号
    public static final int CODE_ACCOUNT_DELETED = 100230006;
    //服务器内部报错
    public static final int CODE_SERVER_INNER_ERROR = 100200500;

    //游戏云用户不存在
    public static final int GAME_CLOUD_USER_NOT_EXISTS = 201113;

    //游戏云用户密码错误
    public static final int GAME_CLOUD_USER_PASSWORD_NOT_CORRECT = 201114;

    /**
     * HTTP-layer codes start at -1000, which keeps them apart from the certification codes -100 to
     * -103 above.
     */
    public static final int CODE_HTTP_ERROR_NO_NETWORK = -1000;

    public static final int CODE_HTTP_ERROR_PARAMETER_ERROR = -1001;

    /**
     * Zero stands for a server error while SUCCESS is 1, so a success check must compare against
     * SUCCESS and not test for zero.
     */
    public static final int CODE_HTTP_SERVER_ERROR = 0;

    public static final int CODE_HTTP_NETWORK_TIMEOUT = -10002;
    //解绑时候没有token
    public static final int CODE_BIND_CANCEL_NO_TOKEN = -1003;
    //token过期
    public static final int CODE_BIND_CANCEL_TOKEN_EXPIRED = -1004;
    //未发现token
    public static final int CODE_TOKEN_NOT_EXISTENT = -1005;
}
