/*
 * Builds a fixed catalogue of feature descriptors and a set of string constants for the mock
 * dynamic-check package. Each descriptor is an android.util.Pair. Its first element is an
 * identifier: either a bare method name such as "login" or a dotted call chain such as
 * "CommonConfig.getInstance().setZoneId". Its second element is a Chinese display label. The
 * static block at the end creates the descriptors once, when the class is initialized, while the
 * DYNAMIC_ strings are compile-time constants. No field can be reassigned after initialization, so
 * once the class is loaded any thread may read them.
 */
package com.kwai.common.mock.dynamiccheck;

import android.util.Pair;

/**
 * Every declared member is static, so callers reach all values through the class name; an instance
 * created through the implicit constructor carries no data of its own.
 */
public class MockDynamicCheckConstant {
    /**
     * Each FEATURE_PAIR_ field is static final with no initializer, so Java requires the static
     * block below to assign it exactly once; a new field without a matching assignment there will
     * not compile. These values are not compile-time constants, so users read them at run time
     * rather than having them inlined.
     */
    public static final Pair<String, String> FEATURE_PAIR_INIT;
    public static final Pair<String, String> FEATURE_PAIR_LOGIN;
    public static final Pair<String, String> FEATURE_PAIR_ALLINUSELISTENER;
    public static final Pair<String, String> FEATURE_PAIR_LOGOUT;
    public static final Pair<String, String> FEATURE_PAIR_BIND;
    public static final Pair<String, String> FEATURE_PAIR_UNBIND;
    public static final Pair<String, String> FEATURE_PAIR_LOGOFF_ACCOUNT;
    public static final Pair<String, String> FEATURE_PAIR_SWITCH_ACCOUNT;
    public static final Pair<String, String> FEATURE_PAIR_CERTIFICATION;
    public static final Pair<String, String> FEATURE_PAIR_SHOW_FLOAT;
    public static final Pair<String, String> FEATURE_PAIR_HIDE_FLOAT;
    public static final Pair<String, String> FEATURE_PAIR_CLOSE_FLOAT;
    public static final Pair<String, String> FEATURE_PAIR_ACCOUNT_CENTER;
    public static final Pair<String, String> FEATURE_PAIR_ACCOUNT_MANAGER;
    public static final Pair<String, String> FEATURE_PAIR_ACCOUNT_BIND_USER_ACCOUNT;
    public static final Pair<String, String> FEATURE_PAIR_ACTIVITY_SWITCH;
    public static final Pair<String, String> FEATURE_PAIR_CHECK_ACTIVITY_STATUS;
    public static final Pair<String, String> FEATURE_PAIR_EXIT_APP;
    public static final Pair<String, String> FEATURE_PAIR_GET_USER_INFO;
    /**
     * Like the other short entries, this pair's identifier is a bare method name with no class
     * prefix, unlike the dotted chains used further down for calls reached through a class or
     * singleton.
     */
    public static final Pair<String, String> FEATURE_PAIR_PAY;
    public static final Pair<String, String> FEATURE_PAIR_RENEWAL_WITH_UI;
    public static final Pair<String, String> FEATURE_PAIR_RENEWAL;
    public static final Pair<String, String> FEATURE_PAIR_RENEWAL_PROVIDER;
    public static final Pair<String, String> FEATURE_PAIR_CASH;
    public static final Pair<String, String> FEATURE_PAIR_CASH_LIST;
    public static final Pair<String, String> FEATURE_PAIR_REPORT_EXTRA_DATA;
    public static final Pair<String, String> FEATURE_PAIR_REPORT;
    public static final Pair<String, String> FEATURE_PAIR_COMMONCONFIG_USERID;
    public static final Pair<String, String> FEATURE_PAIR_COMMONCONFIG_ZONEID;
    public static final Pair<String, String> FEATURE_PAIR_COMMONCONFIG_SERVERID;
    public static final Pair<String, String> FEATURE_PAIR_COMMONCONFIG_SCENES;
    public static final Pair<String, String> FEATURE_PAIR_COMMONCONFIG_EXTENSION;
    public static final Pair<String, String> FEATURE_PAIR_COMMONCONFIG_SCOPE;
    public static final Pair<String, String> FEATURE_PAIR_PRINTLOG;
    public static final Pair<String, String> FEATURE_PAIR_UPLOADLOG;
    public static final Pair<String, String> FEATURE_PAIR_CRASH_LOG_REPORT;
    public static final Pair<String, String> FEATURE_PAIR_CRASH_LOG_REGISTER;
    public static final Pair<String, String> FEATURE_PAIR_PERMISSION_TIME_LIMIT;
    public static final Pair<String, String> FEATURE_PAIR_PERMISSION_PROXY;
    public static final Pair<String, String> FEATURE_PAIR_PERMISSION_LISTENER;
    public static final Pair<String, String> FEATURE_PAIR_ANTI_ADDICT;
    public static final Pair<String, String> FEATURE_PAIR_FEEDBACK_SUPPORT;
    public static final Pair<String, String> FEATURE_PAIR_SHOW_SERVICE_PAGE;
    public static final Pair<String, String> FEATURE_PAIR_SHOW_FEED_BACK;
    public static final Pair<String, String> FEATURE_PAIR_REGISTER_FEATURE;
    public static final Pair<String, String> FEATURE_PAIR_GET_GAMEZONE;
    public static final Pair<String, String> FEATURE_PAIR_GET_SERVERLIST;
    public static final Pair<String, String> FEATURE_PAIR_SHARE;
    public static final Pair<String, String> FEATURE_PAIR_SHARE_ADDPARAMS_QQ;
    public static final Pair<String, String> FEATURE_PAIR_SHARE_ADDPARAMS_WECHAT;
    public static final Pair<String, String> FEATURE_PAIR_SHARE_ADDPARAMS_SINA;
    public static final Pair<String, String> FEATURE_PAIR_KWAI_SHARE_MESSAGE;
    public static final Pair<String, String> FEATURE_PAIR_KWAI_SHARE;
    public static final Pair<String, String> FEATURE_PAIR_KWAI_SAVE;
    public static final Pair<String, String> FEATURE_PAIR_SHOW_PROFILE;
    public static final Pair<String, String> FEATURE_PAIR_TRANSFORMGAMEIDS;
    public static final Pair<String, String> FEATURE_PAIR_WEB_OPENURL;
    public static final Pair<String, String> FEATURE_PAIR_WEB_CLOSE;
    public static final Pair<String, String> FEATURE_PAIR_DOWNLOADER_PERMISSION;
    public static final Pair<String, String> FEATURE_PAIR_DOWNLOADER_START;
    public static final Pair<String, String> FEATURE_PAIR_DOWNLOADER_CLEARCACHE;
    public static final Pair<String, String> FEATURE_PAIR_PUSH_REGISTER;
    public static final Pair<String, String> FEATURE_PAIR_PUSH_UNREGISTER;
    public static final Pair<String, String> FEATURE_PAIR_PUSH_SHOWNOTIFY;
    public static final Pair<String, String> FEATURE_PAIR_PUSH_NOTIFICATION_ENABLE;
    public static final Pair<String, String> FEATURE_PAIR_PUSH_OPEN_NOTIFICATION;
    public static final Pair<String, String> FEATURE_PAIR_JUMP_ENABLE;
    public static final Pair<String, String> FEATURE_PAIR_JUMP;
    public static final Pair<String, String> FEATURE_PAIR_NOTICE_SHOW;
    public static final Pair<String, String> FEATURE_PAIR_NOTICE_INFO;
    /**
     * This and the DYNAMIC_ strings below are compile-time constants, so their values are copied
     * into each class that uses them when that class is compiled; a change here reaches other
     * classes only after they are recompiled. The text is a Chinese warning that the parameters
     * are empty and should be checked.
     */
    public static final String DYNAMIC_HINT_PARAMS_ERROR = "参数为空，请检查";
    /**
     * The ten DYNAMIC_ strings below are all distinct and case-sensitive, so each can serve as a
     * separate key in one map or object without clashing with another.
     */
    public static final String DYNAMIC_FEATURE_NOT_OVERWRITE = "notOverWrite";
    public static final String DYNAMIC_FEATURE_ID = "featureId";
    public static final String DYNAMIC_FEATURE_NAME = "featureName";
    public static final String DYNAMIC_REQUIRED = "isRequired";
    public static final String DYNAMIC_PARAMS = "params";
    /**
     * Four of these values share the callback stem, and two contain shorter values as substrings:
     * "callbackParams" contains "params" and "callbackMethod" contains "method". Matching by
     * contains or endsWith instead of equals would therefore confuse them.
     */
    public static final String DYNAMIC_CALLBACK = "isCallback";
    public static final String DYNAMIC_CALLBACK_PARAMS = "callbackParams";
    public static final String DYNAMIC_CALLBACK_RESULT = "callbackResult";
    public static final String DYNAMIC_METHOD = "method";
    public static final String DYNAMIC_CALLBACK_METHOD = "callbackMethod";

    static {
        // Each Pair.create call builds a new Pair holding the two given strings. Pair equality
        // compares both elements with equals, so two pairs with the same identifier but different
        // labels are not equal. The JVM runs this block once, on first active use of the class,
        // and serializes class initialization, so every thread sees all fields already assigned.
        FEATURE_PAIR_INIT = Pair.create("init", "初始化");
        FEATURE_PAIR_LOGIN = Pair.create("login", "登录");
        // Code that looks an entry up must use the first element exactly as written here,
        // "AllinUserListener", not a spelling derived from the field name.
        FEATURE_PAIR_ALLINUSELISTENER = Pair.create("AllinUserListener", "用户回调");
        FEATURE_PAIR_LOGOUT = Pair.create("logout", "登出");
        FEATURE_PAIR_BIND = Pair.create("bind", "绑定");
        FEATURE_PAIR_UNBIND = Pair.create("unbind", "解绑");
        FEATURE_PAIR_LOGOFF_ACCOUNT = Pair.create("logoffAccount", "注销账号");
        FEATURE_PAIR_SWITCH_ACCOUNT = Pair.create("switchAccount", "切换账号");
        FEATURE_PAIR_CERTIFICATION = Pair.create("realNameRegister", "实名认证");
        FEATURE_PAIR_SHOW_FLOAT = Pair.create("showFloat", "展示悬浮球");
        FEATURE_PAIR_HIDE_FLOAT = Pair.create("hideFloat", "隐藏悬浮球");
        FEATURE_PAIR_CLOSE_FLOAT = Pair.create("closeFloat", "关闭悬浮球");
        FEATURE_PAIR_ACCOUNT_CENTER = Pair.create("showAccountCenter", "用户中心");
        FEATURE_PAIR_ACCOUNT_MANAGER = Pair.create("showAccountManager", "账号管理页");
        FEATURE_PAIR_ACCOUNT_BIND_USER_ACCOUNT = Pair.create("bindUserAccount", "账号绑定");
        FEATURE_PAIR_ACTIVITY_SWITCH = Pair.create("getActivitySwitch", "礼包开关查询");
        FEATURE_PAIR_CHECK_ACTIVITY_STATUS = Pair.create("checkGiftActivityStatus", "礼包领取状态查询");
        FEATURE_PAIR_EXIT_APP = Pair.create("exitApp", "退出App");
        FEATURE_PAIR_GET_USER_INFO = Pair.create("getUserInfo", "获取用户信息");
        FEATURE_PAIR_PAY = Pair.create("pay", "支付");
        // From here on, several identifiers are full call chains rather than bare names. The three
        // renewal entries share the "AutoRenewalApi.getInstance()." prefix and differ only after
        // the last dot: "renewalWithUI", "renewal" and "getSupportProvider".
        FEATURE_PAIR_RENEWAL_WITH_UI = Pair.create("AutoRenewalApi.getInstance().renewalWithUI", "续费窗口(UI)");
        FEATURE_PAIR_RENEWAL = Pair.create("AutoRenewalApi.getInstance().renewal", "续费窗口");
        FEATURE_PAIR_RENEWAL_PROVIDER = Pair.create("AutoRenewalApi.getInstance().getSupportProvider", "续费支付方式");
        FEATURE_PAIR_CASH = Pair.create("cash", "提现");
        FEATURE_PAIR_CASH_LIST = Pair.create("showCashList", "查询提现记录");
        FEATURE_PAIR_REPORT_EXTRA_DATA = Pair.create("reportExtraData", "上报角色信息");
        FEATURE_PAIR_REPORT = Pair.create("Report.report", "日志上报");
        // The six CommonConfig entries share the "CommonConfig.getInstance()." prefix, and their
        // labels tell apart the value each setter covers, such as role ID, zone ID and server ID.
        FEATURE_PAIR_COMMONCONFIG_USERID = Pair.create("CommonConfig.getInstance().setUserId", "角色ID");
        FEATURE_PAIR_COMMONCONFIG_ZONEID = Pair.create("CommonConfig.getInstance().setZoneId", "区服ID");
        FEATURE_PAIR_COMMONCONFIG_SERVERID = Pair.create("CommonConfig.getInstance().setServerId", "服务器ID");
        FEATURE_PAIR_COMMONCONFIG_SCENES = Pair.create("CommonConfig.getInstance().setScenes", "当前场景");
        FEATURE_PAIR_COMMONCONFIG_EXTENSION = Pair.create("CommonConfig.getInstance().setExtension", "额外公共参数");
        FEATURE_PAIR_COMMONCONFIG_SCOPE = Pair.create("CommonConfig.getInstance().setScope", "关系链权限");
        FEATURE_PAIR_PRINTLOG = Pair.create("printlnLog", "打印日志");
        FEATURE_PAIR_UPLOADLOG = Pair.create("uploadLog", "日志上传");
        FEATURE_PAIR_CRASH_LOG_REPORT = Pair.create("crashLogReport", "崩溃日志上传");
        FEATURE_PAIR_CRASH_LOG_REGISTER = Pair.create("registerCrashReportParamsListener", "崩溃自定义参数监听");
        // The two PermissionLimitManager entries are chains, but the privacy-consent listener two
        // lines down is a bare name, "setPermissionListener", so the prefix alone does not group
        // every permission-related feature.
        FEATURE_PAIR_PERMISSION_TIME_LIMIT = Pair.create("PermissionLimitManager.getInstance().setPermissionLimitTime", "权限请求时间限制");
        FEATURE_PAIR_PERMISSION_PROXY = Pair.create("PermissionLimitManager.getInstance().setPermissionProxyListener", "权限代理接口");
        FEATURE_PAIR_PERMISSION_LISTENER = Pair.create("setPermissionListener", "隐私同意回调监听");
        FEATURE_PAIR_ANTI_ADDICT = Pair.create("AntiAddictClient.setupAntiAddictDelegate", "防沉迷");
        FEATURE_PAIR_FEEDBACK_SUPPORT = Pair.create("AllinFeedBackClient.isSupportCustomServicePage", "客服是否可用");
        FEATURE_PAIR_SHOW_SERVICE_PAGE = Pair.create("AllinFeedBackClient.showCustomServicePage", "展示客服页");
        FEATURE_PAIR_SHOW_FEED_BACK = Pair.create("AllinFeedBackClient.showUserFeedBack", "展示反馈界面");
        FEATURE_PAIR_REGISTER_FEATURE = Pair.create("registerFeatures", "注册用户反馈");
        FEATURE_PAIR_GET_GAMEZONE = Pair.create("Gateway.getInstance().getGameZone", "获取大区");
        FEATURE_PAIR_GET_SERVERLIST = Pair.create("Gateway.getInstance().getServerList", "获取服务器列表");
        // Every first element in this block is distinct, including close pairs such as
        // "Share.share" versus "share" and "renewal" versus "renewalWithUI". The first element
        // alone therefore identifies one pair, while the labels are not checked for uniqueness by
        // anything shown.
        FEATURE_PAIR_SHARE = Pair.create("Share.share", "三方分享");
        FEATURE_PAIR_SHARE_ADDPARAMS_QQ = Pair.create("PlatformConfig.getInstance().addQQParam", "三方分享QQ参数");
        FEATURE_PAIR_SHARE_ADDPARAMS_WECHAT = Pair.create("PlatformConfig.getInstance().addWinXinParam", "三方分享微信参数");
        FEATURE_PAIR_SHARE_ADDPARAMS_SINA = Pair.create("PlatformConfig.getInstance().addSinaParam", "三方分享新浪参数");
        // These three Kwai entries use bare names, "shareMessage", "share" and "save", unlike the
        // third-party share entries above that carry the "Share." or
        // "PlatformConfig.getInstance()." prefix.
        FEATURE_PAIR_KWAI_SHARE_MESSAGE = Pair.create("shareMessage", "私信分享");
        FEATURE_PAIR_KWAI_SHARE = Pair.create("share", "视频分享");
        FEATURE_PAIR_KWAI_SAVE = Pair.create("save", "保存资源到本地");
        FEATURE_PAIR_SHOW_PROFILE = Pair.create("showProfile", "跳转到个人主页");
        FEATURE_PAIR_TRANSFORMGAMEIDS = Pair.create("KwaiSocialAPI.transformGameIds", "置换openID");
        FEATURE_PAIR_WEB_OPENURL = Pair.create("AllinWebView.openUrl", "打开webview");
        FEATURE_PAIR_WEB_CLOSE = Pair.create("AllinWebView.close", "关闭webview");
        // The three downloader entries share the "KwaiGameDownloader.getInstance()." prefix; only
        // the last segment, requestPermission, start or clearCache, differs.
        FEATURE_PAIR_DOWNLOADER_PERMISSION = Pair.create("KwaiGameDownloader.getInstance().requestPermission", "申请读写权限");
        FEATURE_PAIR_DOWNLOADER_START = Pair.create("KwaiGameDownloader.getInstance().start", "开始下载");
        FEATURE_PAIR_DOWNLOADER_CLEARCACHE = Pair.create("KwaiGameDownloader.getInstance().clearCache", "清除下载缓存");
        // The push entries mix two class prefixes, "Push." for registration and
        // "NotificationUtil." for showing, checking and opening notifications, so grouping them by
        // prefix splits them into two sets.
        FEATURE_PAIR_PUSH_REGISTER = Pair.create("Push.registerPush", "推送注册");
        FEATURE_PAIR_PUSH_UNREGISTER = Pair.create("Push.unRegisterPush", "取消推送注册");
        FEATURE_PAIR_PUSH_SHOWNOTIFY = Pair.create("NotificationUtil.showNotify", "手动展示通知");
        FEATURE_PAIR_PUSH_NOTIFICATION_ENABLE = Pair.create("NotificationUtil.isNotificationEnable", "通知权限检查");
        FEATURE_PAIR_PUSH_OPEN_NOTIFICATION = Pair.create("NotificationUtil.openNotification", "跳转通知设置界面");
        FEATURE_PAIR_JUMP_ENABLE = Pair.create("checkQuickJumpEnable", "快跳是否可用");
        FEATURE_PAIR_JUMP = Pair.create("quickJump", "弹窗快跳");
        FEATURE_PAIR_NOTICE_SHOW = Pair.create("showGameNoticeDialog", "显示公告弹窗");
        // No entry in this block refers to another, so the order of assignments has no effect on
        // the resulting values; a new entry can go anywhere here as long as its field is assigned
        // exactly once.
        FEATURE_PAIR_NOTICE_INFO = Pair.create("getGameNotice", "获取公告数据");
    }
}
