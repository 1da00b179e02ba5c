/*
 * Holds the SDK's result codes as static final constants, grouped by banner comments into ranges:
 * 1000s general errors, 2000s login, 3000s pay, 4000s exit, 5001 query, 6000s share, 7000s
 * customer service, 8000s voice rooms and 9000s file upload, plus plugin types 1 to 3 and age
 * statuses 0 to 2. The groups reuse small numbers, so a value only means something together with
 * its group: SUCCESS and AGE_STATUS_ERROR are both 0, and SERVER_SUCCESS and PLUGIN_USER are both
 * 1. SERVER_SUCCESS (1) is the code for data the server returns, while SUCCESS (0) is the SDK's
 * own success code. Several pairs inside one group also share a value, such as PAY_ERROR_FINISH
 * and PAY_FAIL_CHILD_PAY_FORBID, which are both 3024. Primitive and String constants like these
 * are compile-time constants that Java copies into calling classes, so changing a value or VERSION
 * takes effect in other modules only after they are recompiled.
 */
package com.kwai.common;

/**
 * status code
 */
public class Code {

    /**
     *插件马甲版本
     **/
    public static final String VERSION="2.1.8";

    /**
     * 服务端返回数据code 成功
     */
    public static final int SERVER_SUCCESS = 1;
    /*****************************
     * ********* Plugin Type *********
     ******************************/
    /**
     * user 插件类型
     */
    public static final int PLUGIN_USER = 1;
    /**
     * pay 插件类型
     */
    public static final int PLUGIN_PAY = 2;

    /**
     * Continues the plugin-type sequence after PLUGIN_USER (1) and PLUGIN_PAY (2). These values
     * overlap SERVER_SUCCESS and AGE_STATUS_YOUNG, so a plugin type should never be compared
     * against a server or age code.
     */
    public static final int PLUGIN_LOG = 3;
    /*****************************
     * ********* SUCCESS  *********
     ******************************/
    /**
     * 成功
     */
    public static final int SUCCESS = 0;


    /*****************************
     * ********* ERROR START *********
     ******************************/
    /**
     * 无网络
     */
    public static final int ERROR_NO_NETWORK = 1000;
    /**
     * 初始化失败
     */
    public static final int ERROR_INIT_FAIL = 1002;
    /**
     * 初始化未完成
     */
    public static final int ERROR_UNINIT = 1003;

    /**
     * 接口不支持
     */
    public static final int ERROR_METHOD_UNSUPPORT = 1004;
    /**
     * 无法获取 activity参数
     */
    public static final int ERROR_ACTIVITY = 1005;
    /**
     * 请求超时
     */
    public static final int ERROR_TIMEOUT = 1006;

    /**
     * 方法重复调用
     */
    public static final int ERROR_METHOD_CALL_REPEATED = 1007;
    /**
     * 系统错误
     */
    public static final int ERROR_F_SDK = 1008;

    /**
     * Lies in the login range rather than with the 1000 to 1008 general errors, and has the same
     * value as LOGIN_FAIL_SWITCH. A caller receiving 2011 cannot tell the two apart by value
     * alone. A switch statement cannot list both as case labels, because Java rejects duplicate
     * case constants.
     */
    public static final int ERROR_FAIL_PERMISSION = 2011;


    /*****************************
     * ********* ERROR END *********
     ******************************/

    /*****************************
     * ********* QUERY START *********
     ******************************/
    /**
     * 查询失败
     */
    public static final int QUERY_FAIL = 5001;

    /*****************************
     * ********* QUERY END *********
     ******************************/

    /*****************************
     * ********* USER START *********
     ******************************/
    /**
     * 未登录
     */
    public static final int LOGIN_UNLOGIN = 2004;
    /**
     * 登录失败
     */
    public static final int LOGIN_FAIL = 2002;
    /**
     * 登录超时
     */
    public static final int LOGIN_TIMEOUT = 2003;
    /**
     * 登出成功
     */
    public static final int LOGIN_LOGOUT_SUCCESS = 2005;
    /**
     * 登出失败
     */
    public static final int LOGIN_LOGOUT_FAIL = 2006;
    /**
     * 取消登录
     */
    public static final int LOGIN_FAIL_CANCEL = 2007;
    /**
     * 取消切换账户
     */
    public static final int LOGIN_FAIL_CANCEL_SWITCH = 2009;

    /**
     * 返回非预期code
     * 使用于:1.展示中心中查询用户信息需要返回宿主时, 宿主返回未处理的状态码(orientationGold / finishActivityInNewProxy为true)
     * 2.渠道盒子登录时返回的messageCode不在预期范围内
     */
    public static final int LOGIN_FAIL_JSON_ERROR = 2008;

    /**
     * 服务器数据异常
     */
    public static final int LOGIN_FAIL_SERVER_ERROR = 2010;

    /**
     * Follows LOGIN_FAIL_SERVER_ERROR (2010) in the login sequence and equals
     * ERROR_FAIL_PERMISSION, so any check for one value also matches the other.
     */
    public static final int LOGIN_FAIL_SWITCH = 2011;

    /**
     * Has the same value, 2012, as LOGIN_FAIL_UNBIND just below. For an unbind result, code ==
     * LOGIN_FAIL_BIND is therefore also true, and only one of the two names can appear as a case
     * label in a switch.
     */
    public static final int LOGIN_FAIL_BIND = 2012;

    /**
     * 账号未绑定
     */
    public static final int LOGIN_FAIL_UNBIND = 2012;

    /**
     * 注销账号后并强制退出
     */
    public static final int LOGOFF_ACCOUNT_CANCEL = 2013;

    /**
     * 注销账号后退出登录
     */
    public static final int QUIT_LOGOFF_ACCOUNT_CANCEL = 2014;
    /**
     * 版本强制更新
     */
    public static final int LOGIN_FAIL_FORCE_UPDATE = 2015;

    /**
     * 用于渠道盒子登录,通知KLogin"需要登录宿主的账号才可继续游戏"
     */
    public static final int LOGIN_FAIL_HOST_NOT_LOGIN = 1023;
    /**
     * 防沉迷验证
     */
    public static final int LOGIN_FAIL_ANTI_ADDICT = -100300100;
    /**
     * 实名认证
     */
    public static final int LOGIN_FAIL_CERTIFICATION = -100300101;

    /**
     * Negative, like LOGIN_FAIL_ANTI_ADDICT and LOGIN_FAIL_CERTIFICATION above it. A range test
     * such as code >= 2000 && code < 3000 for login failures misses these three codes, and it also
     * misses LOGIN_FAIL_HOST_NOT_LOGIN (1023). Login handling therefore has to compare against the
     * individual constants.
     */
    public static final int LOGIN_FAIL_PLUGIN_UN_SUPPORT = -3;



    /*****************************
     * ********* USER END *********
     ******************************/

    /*****************************
     * ********* USER CENTER BEGIN *********
     ******************************/
    /**
     * 确认退出
     */
    public static final int EXIT_CONFIRM = 4001;
    /**
     * 取消退出
     */
    public static final int EXIT_CANCEL = 4002;



    /*****************************
     * ********* USER CENTER END *********
     ******************************/


    /*****************************
     * ********* PAY START *********
     ******************************/

    /**
     * 充值失败
     */
    public static final int PAY_FAIL = 3002;
    /**
     * 取消充值
     */
    public static final int PAY_FAIL_CANCEL = 3003;
    /**
     * 充值参数错误
     */
    public static final int PAY_PARAM_ERROR = 3004;
    /**
     * 没有登陆充值账号
     */
    public static final int PAY_FAIL_ACCOUNT = 3005;

    /**
     * 充值失败_实名认证
     */
    public static final int PAY_FAIL_REALNAME = 3006;

    /**
     * 商品不存在
     */
    public static final int PAY_PRODUCT_NOT_EXIST = 3007;

    /**
     * 商品不存在_部分成功
     */
    public static final int PAY_PRODUCT_NOT_EXIST_SOME = 3008;

    /**
     * 充值服务器失败
     */
    public static final int PAY_FAIL_SERVER = 3009;

    /**
     * 商品查询鉴权失败
     */
    public static final int PAY_PRODUCT_AUTH = 3010;

    /**
     * 充值请求超时
     */
    public static final int PAY_FAIL_TIMEOUT = 3011;

    /**
     * 其他错误
     */
    public static final int PAY_FAIL_OTHER = 3012;

    /**
     * json格式错误
     */
    public static final int PAY_FAIL_JSON = 3013;

    /**
     * 服务器状态码错误
     */
    public static final int PAY_FAIL_STATE = 3014;

    /**
     * 签名错误
     */
    public static final int PAY_FAIL_SIGN = 3015;

    /**
     * 用户未登录
     */
    public static final int PAY_FAIL_UN_LOGIN = 3016;

    /**
     * 重复下单
     */
    public static final int PAY_FAIL_REPEAT_BUY = 3017;
    /**
     * 商户权限不足
     */
    public static final int PAY_MERCHANT_PERMISSIONS_DENIED = 3018;
    /**
     * 不合法的商户错误
     */
    public static final int PAY_INVALID_MERCHANT = 3019;

    /**
     * 充值失败 网络错误
     */
    public static final int PAY_FAIL_NET_ERROR = 3020;


    /**
     * sdk内部检查异常 服务端验证失败
     */
    public static final int PAY_FAIL_CHECK = 3021;
    /**
     * 未成年人实名制认证失败
     */
    public static final int PAY_FAIL_USER_UNDERAGE_FAIL = 3022;

    /**
     * 用户未成年人 实名认证异常
     */
    public static final int PAY_FAIL_USER_UN_REAL_NAME = 3023;

    /**
     * 未成年人身份 禁止消费异常码
     */
    public static final int PAY_ERROR_FINISH = 3024;

    /**
     * 未成年人身份 禁止消费异常码
     */
    public static final int PAY_FAIL_CHILD_PAY_FORBID = 3024;

    /**
     * 需要重试
     */
    public static final int PAY_RETRY = 3025;

    /**
     * 充值中间结果，可能需要用户确认
     */
    public static final int PAY_PENDING = 3026;

    /*****************************
     ********* PAY END *********
     ******************************/


    /*****************************
     ********* File upload START *********
     ******************************/

    /**
     * 上传文件 文件不存在
     */
    public static final int FILE_UPLOAD_ERRPR_FILE_NOT_EXIST = 9001;

    /**
     * 上传文件 没有登录
     */
    public static final int FILE_UPLOAD_ERROR_NOT_LOGIN = 9002;

    /**
     * 上传文件 上传异常
     */
    public static final int FILE_UPLOAD_EXCEPTION = 9003;

    /*****************************
     ********* File upload END *********
     ******************************/



    /*****************************
     ********* SHARE START *********
     ******************************/

    /**
     * 分享失败
     */
    public static final int SHARE_ERROR = 6001;

    /**
     * 分享取消
     */
    public static final int SHARE_CANCEL = 6002;

    /**
     * 分享数据错误
     */
    public static final int SHARE_DATA_ERROR = 6003;
    /**
     * 操作不支持
     */
    public static final int SHARE_UN_SUPPORT = 6004;

    /*****************************
     ********* SHARE END *********
     ******************************/

    /*****************************
     ********* VOIP TG START *********
     ******************************/

    /**
     * 进入房间失败，已在房间中
     */
    public static final int VOIP_ENTER_ROOM_CANCEL_REASON_IS_IN = 8000;

    /**
     * 进入房间失败，参数错误
     */
    public static final int VOIP_ENTER_ROOM_CANCEL_PARAM_ERROR = 8001;

    /**
     * 进入房间失败，双方没有各自的imToken
     */
    public static final int VOIP_ENTER_ROOM_CANCEL_NO_GAME_IM_TOKEN = 8002;

    /**
     * 进入房间失败，因SDK功能冲突而中断
     */
    public static final int CANCEL_BY_SDK_FUNCTION_CONFILT = 8003;


    /*****************************
     ********* VOIP TG END *********
     ******************************/

    /*****************************
     ********* CUSTOMER SERVICE START *********
     ******************************/

    /**
     * 拉起游客逻辑http请求失败，参数不合法
     */
    public static final int IM_HTTP_REQUEST_PARAM_ILLEGE = 7000;

    /**
     * 拉起游客逻辑http请求失败，服务器逻辑错误
     */
    public static final int IM_HTTP_REQUEST_PARAM_SERVER_ERROR = 7001;


    /*****************************
     ********* CUSTOMER SERVICE END *********
     ******************************/



    /*****************************
     ********* AGE STATUS START *********
     ******************************/

    /**
     * 错误
     */
    public static final int AGE_STATUS_ERROR = 0;

    /**
     * 未成年人年龄段
     */
    public static final int AGE_STATUS_YOUNG = 1;

    /**
     * 成年人年龄段
     */
    public static final int AGE_STATUS_ADULT = 2;

    /*****************************
     ********* AGE STATUS END *********
     ******************************/

}
