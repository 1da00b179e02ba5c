/*
 * Holds the SDK's string keys, fixed hosts and URL builders, and picks test, staging or online
 * endpoints from mutable static flags and hosts. setEnv sets every test flag from one environment
 * value and, for STAGING_TEST, swaps the *_TEST hosts for staging ones. setOverseaEnv can then
 * replace the user and pay test hosts again. Each getter reads the flags and hosts when it is
 * called, so URLs built before setEnv keep the hosts in force at that moment. A few getters
 * consult CommonConfigManager.isTestEnv() instead of isUserTest, so the two switches can point
 * different URLs at different environments.
 */
package com.kwai.common;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.kwai.common.internal.config.CommonConfigManager;
import com.kwai.common.utils.EnvSpUtil;

import java.util.concurrent.atomic.AtomicInteger;

public class KwaiGameConstant {

  /**
   * Each package name pairs with the authorization scheme declared two lines below it.
   */
  public static final String PACKAGE_NAME_KWAI = "com.smile.gifmaker";
  public static final String PACKAGE_NAME_NEBULA = "com.kuaishou.nebula";
  public static final String APP_SCHEME_KWAI = "kwai://authorization";
  public static final String APP_SCHEME_NEBULA = "ksnebula://authorization";
  private static final String HOST_CUSTOM_SERVICE_TEST = "https://csc-turing.test.gifshow.com";
  private static final String HOST_CUSTOM_SERVICE_ONLINE = "https://csc-turing.test.gifshow.com";
  public static final String KWAI_OAUTH_API_HOST_STATING_TEST = "https://oauth-api.staging.kuaishou.com";
  public static final String KWAI_OAUTH_API_HOST_ONLINE = "https://open.kuaishou.com";
  private static final String URL_CUSTOM_SERVICE = "/help/index.html?enableWK=1&hyId=kuaishou_csc#/?entranceId=1";
  private static final String HOST_PROTOCOL_TEST = "https://sogame-dev1.staging.kuaishou.com/gamewebsite/ksyxgw";
  private static final String HOST_PROTOCOL_ONLINE = "https://www.gamekuaishou.com";
  public static final String HOST_GET_USER_IP = "https://center-api.game.kuaishou.com/rest/w/game/center/pay/ip";

  private static final String HOST_QRCODE_LOGIN_TEST = "https://node-sogame-dev5.test.gifshow.com/game-login-pc";
  private static final String HOST_QRCODE_LOGIN_ONLINE = "https://sogame.kuaishou.com/game-login-pc";

  private static final String HOST_PROTOCOL_OVERSEA_ONLINE = "https://kwaigamesglobal.com/gamewebsite/ksyxgw";

  /**
   * Key names used to store or look up values; only their text matters, so renaming one breaks any
   * stored data or peer that uses the old key.
   */
  public static final String GAME_EXTENSION = "game_extension";
  public static final String GAME_ACCOUNT_ID = "game_account_id";
  public static final String KEY_APP_ID = "kwai_app_id";
  public static final String KEY_CHECK_PRIVACY = "kwai_check_privacy";
  public static final String KEY_MONITORS = "kwai_monitors";
  public static final String KEY_LIVE_APP_NAME = "live_app_name";
  public static final String KEY_LIVE_ID = "kwai_live_id";
  public static final String KEY_TAG_TYPE = "tagType";
  public static final String KEY_KWAI_ACCOUNT_SWITCH = "is_show_kwai_quick_login";
  public static final String KEY_BLACK_TAG_ACCOUNT_SWITCH = "is_show_black_tag_login";

  public static final String VERSION = "2.1.8";

  public static final String GLOBAL_ID = "gid";
  public static final String KWAI_ANDROID_ID = "kwai_device_id";
  public static final String KWAI_OAID = "oaid";
  public static final String KEY_LOCAL_OAID = "allin_sdk_oaid";
  public static final String KWAI_MAC_ADDRESS = "macAddress";
  public static final String KWAI_CPU_FREQ = "cpuFreq";
  public static final String KWAI_CPU_CORE = "cpuCore";
  public static final String KWAI_CPU_MODE = "cpuModel";
  public static final String KWAI_APP_MEMORY = "appMemory";
  public static final String KWAI_ALL_MEMORY = "allMemory";
  public static final String KWAI_ALL_DISK = "allDisk";
  public static final String KWAI_RESIDUE_DISK = "residueDisk";
  public static final String KWAI_LDNS = "ldns";
  public static final String KWAI_LOCATION = "location";
  public static final String KWAI_PROXY = "proxy";
  public static final String KWAI_IMEI = "imei";
  public static final String KWAI_WIFI_RSSI = "wifiRssi";
  public static final String KWAI_SIGNAL_LEVEL = "signalLevel";

  //推送相关常量
  public static final String PUSH_ARRIVE = "ack_arrive";
  public static final String PUSH_CLICK = "ack_click";
  public static final int PUSH_ID_MAX = 20;
  public static final String PUSH_REGISTER = "register";


  /**
   * 渠道服相关
   */
  public static final String ALLIN_SDK_USER_ID = "allin_header_identity_user_id";//用户id
  public static final String ALLIN_SDK_APP_PRODUCT_NAME = "allin_header_app_product_name";//appProductName
  public static final String ALLIN_SDK_DEVICE_ID = "allin_header_identity_device_id";//deviceToken 即 deviceId
  public static final String ALLIN_SDK_SIGN = "allin_header_sign";//签名
  /**
   * Common prefix of the ALLIN_SDK_USER_ID, APP_PRODUCT_NAME, DEVICE_ID and SIGN keys above.
   */
  public static final String ALLIN_SDK_REPORT_PARMA_PRE = "allin_header_";
  /**
   * Common prefix of ALLIN_SDK_NAME, ALLIN_SDK_VERSION and KEY_LOCAL_OAID.
   */
  public static final String ALLIN_SDK_ACTION_PRE = "allin_sdk_";
  public static final String ALLIN_SDK_NAME = "allin_sdk_name";//sdk名字
  public static final String ALLIN_SDK_VERSION = "allin_sdk_version";//sdk版本号
  public static final String CHANNEL_SDK_VERSION = "channel_sdk_version";//渠道sdk版本号

  /**
   * 海外相关配置
   */
  public static final String OVERSEA_PAY_HEAVY_HOST
      = "https://game-pay-heavy.kwaigamesglobal.com";//重度环境host
  public static final String OVERSEA_HEAVY_HOST
      = "https://game-api-heavy.kwaigamesglobal.com";//重度环境host
  public static final String OVERSEA_PAY_CASUAL_HOST
      = "https://game-pay-casual.kwaigamesglobal.com";//轻度环境host
  public static final String OVERSEA_CASUAL_HOST
      = "https://game-api-casual.kwaigamesglobal.com";//轻度环境host

  public static final String OVERSEA_H5_TEST_HOST = "https://sogame-dev1.staging.kuaishou.com";//海外测试环境
  public static final String OVERSEA_H5_TEST_NEW_HOST = "https://sogame-global.staging.kuaishou.com/";
  public static final String OVERSEA_H5_ONLINE_HOST = "https://kwaigamesglobal.com";//海外线上环境

  /**
   * Key under which the oversea environment is stored, with OVERSEA_ENV_HEAVY and
   * OVERSEA_ENV_CASUAL as its two values, matching the heavy and casual host pairs above.
   */
  public static final String OVERSEA_ENV = "oversea_env";
  public static final String OVERSEA_ENV_HEAVY = "heavy";
  public static final String OVERSEA_ENV_CASUAL = "casual";

  /**
   * 版本相关配置
   */
  public static boolean DEBUG = false;
  /**
   * The flags below are public and mutable; setEnv overwrites all the is* test flags, and the
   * getters read them on each call rather than caching a URL.
   */
  public static boolean ChannelDebug;
  public static boolean isUserTest = false;  //模拟测试环境标识
  public static boolean isPushTest = false;
  public static boolean isPayTest = false;
  public static boolean isLiveTest = false;
  public static boolean isFilter = false;
  public static boolean isMonitor = false;
  public static boolean isMonitorTestEnv = false;
  public static boolean isHioSwitch = true;  // HIO是否开启的开关
  /**
   * These hosts are not final because setEnv and setOverseaEnv can replace the *_TEST ones at run
   * time; the *_ONLINE values are never reassigned in this class.
   */
  public static String HOST_ONLINE = "https://gamecloud-api.gamed.kuaishou.com";
  public static String HOST_TEST = "https://gamecloud-api.test.gifshow.com";
  public static String HOST_STAGING_TEST = "https://gamecloud-api.staging.kuaishou.com";

  public static String HOST_PAY_ONLINE = "https://allin.kuaishoupay.com";
  public static String HOST_PAY_TEST = "https://allin.test.gifshow.com";
  public static String HOST_PAY_STAGING_TEST = "https://gamecloud-pay.staging.kuaishou.com";

  public static String HOST_PAY_GATEWAY_ONLINE =
      "https://www.kuaishoupay.com";
  public static String HOST_PAY_GATEWAY_TEST =
      "https://gw-test.kuaishoupay.com";
  public static String HOST_PAY_GATEWAY_STAGING_TEST = "https://kspay-staging.test.gifshow.com";

  public static String HOST_QUICK_LOGIN_ONLINE =
      "https://id.kuaishou.com";
  public static String HOST_QUICK_LOGIN_TEST =
      "http://ksid.test.gifshow.com";
  public static String HOST_QUICK_LOGIN_STAGING_TEST = "https://ksid-staging.corp.kuaishou.com";

  /**
   * The value is copied when the class initializes, so a later assignment to
   * HOST_QUICK_LOGIN_ONLINE does not change this field.
   */
  public static String HOST_BLACK_TAG_ONLINE =
      HOST_QUICK_LOGIN_ONLINE;
  public static String HOST_BLACK_TAG_TEST =
      "https://game-platform.test.gifshow.com";
  public static String HOST_BLACK_TAG_STAGING_TEST = "https://game-platform.staging.kuaishou.com";

  /**
   * Replaced by the staging OAuth host when setEnv receives STAGING_TEST.
   */
  public static String KWAI_OAUTH_API_HOST_TEST = "https://open.test.gifshow.com";

  /**
   * 发行渠道的名字
   */
  public static final String PUBLISH_APP_MARKET = "distribution-channels";

  public static String OVERSEA_HOST_STAGING_TEST = "https://gamecloud-api-oversea.staging.kuaishou.com";  // 海外stage环境
  public static String OVERSEA_HOST_PAY_STAGING_TEST = "https://gamecloud-pay-oversea.staging.kuaishou.com";

  /**
   * getUserHost already ends in "/game/", so paths appended to it start without a slash, e.g.
   * online gives HOST_ONLINE + "/game/gift-pack/cdkey/exchange".
   */
  public static String getCDKeyUrl() {
    return getUserHost() + "gift-pack/cdkey/exchange";
  }

  public static String getVoipUrl() {
    return getUserHost() + "chat-room/";
  }
  public static final String ChannelConfig = "allin_developer_config.properties";  //sdk的参数配置文件
  public static final String PLUGINS = "allin_plugin_config.xml";  //插件配置文件
  /**
   * 返回接口相关信息
   */
  public static final int SUCCESS = 1;

  /**
   * Starts at 1000 and is shared by every caller in the process; getAndIncrement hands each caller
   * a distinct value even across threads, and past Integer.MAX_VALUE the counter wraps to negative
   * numbers.
   */
  private static AtomicInteger sRequestCodeId = new AtomicInteger(1000);

  /**
   * First call returns 1000, the next 1001, and so on.
   */
  public static int getUniqueRequestCodeId() {
    return sRequestCodeId.getAndIncrement();
  }

  /**
   * Selects the host with isUserTest only; pay and push URLs use their own flags.
   */
  public static String getUserHost() {
    return (isUserTest ? HOST_TEST : HOST_ONLINE) + "/game/";
  }

  public static String getAppHost() {
    return (isUserTest ? HOST_TEST : HOST_ONLINE) + "/app/";
  }

  /**
   * 用户服务相关的链接
   */
  public static String getUserInfo() {
    return getUserHost() + "user_info";
  }

  /**
   * These SDK-scheme redirect URIs are fixed strings and do not change with the environment flags.
   */
  public static String getLogoutAccountRedirectUrl() {
    return "com.kwai.game.sdk://logoutAccount";
  }

  public static String getLogoffAccountRedirectUrl() {
    return "com.kwai.game.sdk://logoffAccount";
  }

  public static String getMultiLoginManagerUrl() {
    return (isUserTest ? HOST_TEST : HOST_ONLINE) + "/web/app/user/device_manage";
  }

  public static String getLoginManageRedirectUrl() {
    return "com.kwai.game.sdk://multiLogin";
  }

  public static String getSwitchAccountRedirectUrl() {
    return "com.kwai.game.sdk://login";
  }

  public static String getBindRedirectUrl() {
    return "com.kwai.game.sdk://bind";
  }

  public static String getH5TitleRedirectUrl() {
    return "com.kwai.game.sdk://setTitle";
  }

  public static String getClosetH5Url() {
    return "com.kwai.game.sdk://closeH5";
  }

  public static String getQrPayRedirectUrl() {
    return "com.kwai.game.sdk://qrPay";
  }

  public static String getBackUpAccountRedirectUrl() {
    return "com.kwai.game.sdk://backupAccount";
  }

  public static String getAccountCancellationRedirectUrl() {
    return "com.kwai.game.sdk://accountCancellation";
  }

  public static String getReportActionUrl() {
    return "com.kwai.game.sdk://reportAction";
  }

  public static String getIDIPUrl() {
    return getUserHost() + "gift-pack/idip/record";
  }

  /**
   * Uses getLoginHost, which follows CommonConfigManager.isTestEnv(), whereas getKsUserCenterUrl
   * below follows isUserTest.
   */
  public static String getUserCenterUrl(int hasChange) {
    return getLoginHost() + "/web/app/user/center?hasChange=" + hasChange;
  }

  /**
   * The "kwai_tourist_allow" property value is appended as-is after hasChange=.
   */
  public static String getKsUserCenterUrl() {
    return (isUserTest ? HOST_TEST : HOST_ONLINE) + "/web/app/user/center?hasChange=" + GlobalData.getProperties()
        .getProperty("kwai_tourist_allow");
  }

  public static String getLoginRedirectUrl(Context context) {
    String url = context.getPackageName() + "://login/result";
    return url;
  }

  /**
   * Values are concatenated without URL encoding, so callers must pass query-safe text; app_json
   * is sent as response_type and the redirect_uri comes from getLoginRedirectUrl.
   */
  public static String getWebLoginUrl(String appId, String app_json, String sate, String scope,
      Context context) {
    return (isUserTest ? KWAI_OAUTH_API_HOST_TEST : KWAI_OAUTH_API_HOST_ONLINE)
        + "/oauth2/authorize?app_id="
        + appId + "&response_type=" + app_json
        + "&state=" + sate
        + "&scope=" + scope
        + "&redirect_uri=" + getLoginRedirectUrl(context);
  }

  /**
   * Follows CommonConfigManager.isTestEnv(), not the flags set by setEnv.
   */
  public static String getQRCodeLoginUrl() {
    return CommonConfigManager.isTestEnv() ? HOST_QRCODE_LOGIN_TEST : HOST_QRCODE_LOGIN_ONLINE;
  }

  public static String getLoginHost() {
    return CommonConfigManager.isTestEnv() ? HOST_TEST : HOST_ONLINE;
  }

  /**
   * Arguments are joined without encoding; a redirectUrl that itself contains '&' or '?' would
   * split into extra query parameters.
   */
  public static String getGameRedirectUrl(String appId, String gameId, String gameToken,
      String redirectUrl) {
    return getLoginHost() + "/game/redirect?app_id=" + appId + "&game_id=" + gameId
        + "&game_token=" + gameToken + "&redirect_uri=" + redirectUrl;
  }

  public static String getUserFeedBackUrl() {
    return isUserTest ? "https://node-sogame-dev5.test.gifshow.com/feedback/center"
        : "https://sogame.kuaishou.com/feedback/center";
  }

  /**
   * The test host already ends with "/" and the online host does not, which is why only the online
   * branch adds a leading slash to the path.
   */
  public static String getOverseaLogoffUrl() {
    return isUserTest ? OVERSEA_H5_TEST_NEW_HOST + "game-logout/index"
        : OVERSEA_H5_ONLINE_HOST + "/game-logout/index";
  }

  public static String getOverseaMultiLoginManagerUrl() {
    return (isUserTest ? OVERSEA_H5_TEST_HOST : OVERSEA_H5_ONLINE_HOST)
        + "/game-global/device_manage";
  }

  public static String getOverseaUserCenterUrl() {
    return (isUserTest ? OVERSEA_H5_TEST_HOST : OVERSEA_H5_ONLINE_HOST)+ "/game-global/userCenter";
  }

  /**
   * isUserTest wins over the oversea setting; the oversea check only chooses between the two
   * online hosts.
   */
  public static String getProtocolHost() {
    return isUserTest ? HOST_PROTOCOL_TEST :
        (GlobalData.isOverseaEnv() ? HOST_PROTOCOL_OVERSEA_ONLINE : HOST_PROTOCOL_ONLINE);
  }

  public static String getActiveUrl() {
    return getAppHost() + "ad/active";
  }

  public static String getAdDift() {
    return getAppHost() + "ad/drift";
  }

  public static String getPayReport() {
    return getAppHost() + "ad/action/pay";
  }

  /**
   * 长链接服务相关的链接
   */
  public static String getPushUrl(String action) {
    // Only isPushTest picks the host here; action is appended as the last path segment, e.g.
    // PUSH_REGISTER gives ".../game/push/register".
    return (isPushTest ? HOST_TEST : HOST_ONLINE) + "/game/push/" + action;
  }

  /**
   * URLs ending in "?" leave the query string for the caller to append.
   */
  public static String getLoginUrl() {
    return getUserHost() + "login?";
  }

  public static String getOptionConfigUrl() {
    return getUserHost() + "options?";
  }

  public static String getLogSaveUrl() {
    return getUserHost() + "log?";
  }

  public static String getLogDeviceSaveUrl() {
    return getUserHost() + "log/device?";
  }

  public static String getUploadUrl() {
    return getUserHost() + "upload?";
  }

  public static String getPassportInfoUrl() {
    return getUserHost() + "passport/token";
  }

  public static String getFriend() {
    return getUserHost() + "relation/friends";
  }

  public static String getFollow() {
    return getUserHost() + "relation/following";
  }

  public static String getEncrypt() {
    return getUserHost() + "data/encrypt";
  }

  public static String getDeviceReport() {
    return getUserHost() + "report";
  }

  public static String getOpenUrl() {
    return getUserHost() + "relation/openid";
  }

  public static String getKsPhoto() {
    return getUserHost() + "ksphoto";
  }

  public static String getKsPhotos() {
    return getUserHost() + "ksphotos";
  }

  public static String getAppVersionUrl() {
    return getAppHost() + "channel/version?";
  }

  public static String getHasNewReplayUrl() {
    return getUserHost() + "feedback/has-new?";
  }

  // 监控上报地址，任一测试开关打开时走测试地址
  public static String getMonitorUrl() {
    // Goes to HOST_ONLINE only when all five of isMonitor, isUserTest, isPayTest, isPushTest and
    // isFilter are false; isLiveTest and isMonitorTestEnv are not consulted.
    return (!isMonitor && !isUserTest && !isPayTest && !isPushTest && !isFilter ? HOST_ONLINE
        : "https://10.60.255.16:8015") + "/rest/gamecloud/gw/monitor";
  }

  /**
   * 支付相关的链接
   */
  public static String getOrderUrl() {
    // The order and payment getters switch on isPayTest alone, so pay can target a test host while
    // user URLs stay online if the flags are set separately.
    return (isPayTest ? HOST_PAY_TEST : HOST_PAY_ONLINE) + "/api/order?";
  }

  public static String getOrderQueryUrl() {
    return (isPayTest ? HOST_PAY_TEST : HOST_PAY_ONLINE) + "/api/order/query";
  }

  public static String getKPayUrl() {
    return (isPayTest ? HOST_PAY_TEST : HOST_PAY_ONLINE) + "/api/kpay";
  }

  public static String getPayApi() {
    return (isPayTest ? HOST_PAY_TEST : HOST_PAY_ONLINE) + "/api/";
  }

  /**
   * Same precedence as getProtocolHost: the test URL is used whenever isUserTest is set,
   * regardless of the oversea setting.
   */
  public static String getDefaultGameNoticeUrl() {
    return isUserTest ? "https://sogame-dev3.test.gifshow.com/game-proclamation/index"
        : getOnLineDefaultGameNoticeUrl();
  }

  private static String getOnLineDefaultGameNoticeUrl() {
    return GlobalData.isOverseaEnv() ? "https://www.kwaigamesglobal.com/game-proclamation/index"
        : "https://sogame.kuaishou.com/game-proclamation/index";
  }

  /**
   * Shared base for the apply and config endpoints; getAgreementQuery builds its own path under
   * "/api/subscribe" instead.
   */
  private static String getAutoRenewalUrl() {
    return (isPayTest ? HOST_PAY_TEST : HOST_PAY_ONLINE) + "/api/agreement";
  }

  public static String getAgreementApply() {
    return getAutoRenewalUrl() + "/apply";
  }

  public static String getAgreementConfig() {
    return getAutoRenewalUrl() + "/config";
  }

  public static String getAgreementQuery() {
    return (isPayTest ? HOST_PAY_TEST : HOST_PAY_ONLINE) + "/api/subscribe/query";
  }

  public static String getABUrl() {
    return getUserHost() + "abtest/client_conf/all?";
  }

  /**
   * A host name reachable in each region: an IP literal in the oversea environment, a domain name
   * in the domestic one. The developer property "allin_ping_host" names another host.
   */
  public static String getPingIP() {
    // An unset property yields the "" default, which falls through to the region choice.
    String host = GlobalData.getPropertieByKey("allin_ping_host", "");
    // TextUtils.isEmpty treats both null and "" as unset.
    if (!TextUtils.isEmpty(host)) {
      return host;
    }
    return GlobalData.isOverseaEnv() ? "8.8.8.8" : "www.baidu.com";
  }

  /**
   * Any value other than ONLINE, including STAGING_TEST, turns every test flag on; ONLINE turns
   * them all off.
   */
  public static void setEnv(EnvSpUtil.AllInEnv env) {
    KwaiGameConstant.isUserTest =
        env != EnvSpUtil.AllInEnv.ONLINE;
    KwaiGameConstant.isPushTest =
        env != EnvSpUtil.AllInEnv.ONLINE;
    KwaiGameConstant.isPayTest =
        env != EnvSpUtil.AllInEnv.ONLINE;
    KwaiGameConstant.isLiveTest =
        env != EnvSpUtil.AllInEnv.ONLINE;
    KwaiGameConstant.isFilter =
        env != EnvSpUtil.AllInEnv.ONLINE;
    KwaiGameConstant.isMonitor =
        env != EnvSpUtil.AllInEnv.ONLINE;
    KwaiGameConstant.isMonitorTestEnv =
        env != EnvSpUtil.AllInEnv.ONLINE;
    // Only STAGING_TEST rewrites hosts, and nothing in this class writes the earlier test values
    // back, so a later call with another non-online value keeps the staging hosts.
    if (env == EnvSpUtil.AllInEnv.STAGING_TEST) {
      HOST_TEST = HOST_STAGING_TEST;  // 开发联调host
      HOST_PAY_TEST = HOST_PAY_STAGING_TEST;
      HOST_PAY_GATEWAY_TEST = HOST_PAY_GATEWAY_STAGING_TEST;
      HOST_QUICK_LOGIN_TEST = HOST_QUICK_LOGIN_STAGING_TEST;
      HOST_BLACK_TAG_TEST = HOST_BLACK_TAG_STAGING_TEST;

      KWAI_OAUTH_API_HOST_TEST = KWAI_OAUTH_API_HOST_STATING_TEST;
    }
    // Chooses the label for the log line: staging, plain test or online.
    String environment =
        env != EnvSpUtil.AllInEnv.ONLINE
            ? (env == EnvSpUtil.AllInEnv.STAGING_TEST
            ? "staging测试环境"
            : "测试环境")
            : "线上环境";
    // Logged at error priority under the "All_" tag.
    Log.e("All_", "当前环境：" + environment);
  }

  /**
   * Changes only the hosts and leaves every flag alone, so isUserTest and isPayTest must already
   * be set by setEnv for these hosts to be used. Calling it after setEnv(STAGING_TEST) leaves the
   * oversea staging hosts in place; calling it before lets setEnv replace them.
   */
  public static void setOverseaEnv(EnvSpUtil.AllInEnv env) {
    if (env == EnvSpUtil.AllInEnv.STAGING_TEST) {
      HOST_TEST = OVERSEA_HOST_STAGING_TEST;  // 开发联调host
      HOST_PAY_TEST = OVERSEA_HOST_PAY_STAGING_TEST;
    }
    // Logs HOST_TEST whatever env is, showing whichever test host is now in force.
    Log.e("All_", "海外HOST_TEST：" + HOST_TEST);
  }

}
