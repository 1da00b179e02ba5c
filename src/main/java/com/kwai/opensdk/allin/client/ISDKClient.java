package com.kwai.opensdk.allin.client;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.kwai.common.AllInExitListener;
import com.kwai.common.FeaturesListType;
import com.kwai.common.ICallback;
import com.kwai.common.antiaddict.AddictionInfo;
import com.kwai.common.antiaddict.AllInRealNameListener;
import com.kwai.common.communityrn.IKwaiCommunityMessageListener;
import com.kwai.common.communityrn.IKwaiCommunityRouteListener;
import com.kwai.common.internal.config.AllInInitListener;
import com.kwai.common.internal.download.model.DownloadResourceType;
import com.kwai.common.internal.download.model.DownloadStatusType;
import com.kwai.common.internal.log.KwaiCrashReportParamsListener;
import com.kwai.common.internal.manager.LogReportManager;
import com.kwai.common.internal.report.model.ReportModel;
import com.kwai.common.notice.GameNoticeCallback;
import com.kwai.common.notice.NoticeType;
import com.kwai.common.pay.AllInCashListener;
import com.kwai.common.pay.AllInPayListener;
import com.kwai.common.pay.model.PayModel;
import com.kwai.common.pay.model.ProductDetail;
import com.kwai.common.permission.PermissionRemindManager;
import com.kwai.common.plugins.IKwaiShareCallback;
import com.kwai.common.quickjump.QuickJumpKeyEnableListener;
import com.kwai.common.quickjump.QuickJumpListener;
import com.kwai.common.user.AllInExtendListener;
import com.kwai.common.user.AllInUserListener;
import com.kwai.common.user.AllinScanQRCodeListener;
import com.kwai.common.user.TimeConvertListener;
import com.kwai.common.user.UserType;
import com.kwai.common.user.gift.KwaiGameActivitySwitchListener;
import com.kwai.common.user.gift.KwaiGameBindInfo;
import com.kwai.common.user.gift.KwaiGameCertInfo;
import com.kwai.common.user.gift.KwaiGameCertListener;
import com.kwai.common.user.gift.KwaiGameGiftActivityType;
import com.kwai.common.user.gift.KwaiGameGiftActivityTypeListener;
import com.kwai.opensdk.allin.client.listener.AllInCloudRunModeListener;
import com.kwai.opensdk.remoteconfig.KwaiRemoteFetchListener;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * KWai SDK对外功能接口定义；
 * </p>
 * <p> 需要游戏开发者首先调用 初始化接口，see {@link ISDKClient#init}
 * </p>
 */
public interface ISDKClient {

    /**
     * 程序入口调用;对应于AndroidManifest中的application
     */
    void onAppCreate(Application application);

    /**
     * This maps to Application.attachBaseContext, which Android runs before Application.onCreate.
     * It therefore arrives ahead of onAppCreate, and nothing it does may depend on onAppCreate
     * having run.
     */
    void onAppAttachBaseContext(Application application);

    /**
     * 程序入口调用;对应于AndroidManifest中的application
     */
    void onAppTerminate();

    /**
     * 程序入口调用;对应于AndroidManifest中的application
     */
    void onAppConfigurationChanged(Configuration newConfig);

    /**
     * 判断该接口是否可用
     *
     * @param apiName 要查询的接口名
     * @return true / false
     */
    boolean apiAvailable(String apiName);

    /**
     * 对应于activity中的onConfigurationChanged
     */
    void onConfigurationChanged(Activity activity, Configuration newConfig);

    /**
     * 对应于activity中的onNewIntent
     */
    void onNewIntent(Activity activity, Intent intent);

    /**
     * 对应于activity中的onRestart
     */
    void onRestart(Activity activity);

    /**
     * 注册Feature相关信息
     */
    void registerFeatures(FeaturesListType type, Map<String, String> extraData);

    /**
     * <p>初始化Kwai SDK,只有初始化以后才能进行Kwai相关界面的接入；</p>
     * <p>游戏开发者在集成KwaiSDK，开启游戏应用时需要最先调用的接口；</p>
     *
     * @param listener 初始化结果回调；
     */
    void init(boolean isRelease, AllInInitListener listener, String appId, int[] orientation);

    /**
     * <p>初始化Kwai SDK,只有初始化以后才能进行Kwai相关界面的接入；</p>
     * <p>游戏开发者在集成KwaiSDK，开启游戏应用时需要最先调用的接口；</p>
     *
     * @param listener 初始化结果回调；
     */
    void init(boolean isRelease, AllInInitListener listener, AllInCloudRunModeListener cloudRunModelListener, String appId, int[] orientation);

    /**
     * 以指定登录方式登录
     *
     * @param listener Result Callback Listener.
     */
    boolean login(AllInUserListener listener, UserType.Login loginType);

    /**
     * 获取登录信息接口
     *
     * @param listener 回调用户登录信息和登录类型标志
     */
    void login(AllInUserListener listener);

    /**
     * 退出登录状态接口：
     * <p>执行异步操作。可能需要游戏开发增加UI提示界面 </p>
     *
     * @param listener Result Callback Listener.
     */
    void logoff(AllInUserListener listener);

    /**
     * 注销账号功能
     *
     * @param listener Result Callback Listener.
     */
    void logoffAccount(AllInUserListener listener);

    /**
     * 登录信息刷新接口
     */
    void refreshToken(AllInUserListener listener);

    /**
     * 切换账号
     */
    void switchLogin();

    /**
     * 绑定账号
     */
    boolean bind();

    /**
     * 以指定方式绑定账号
     */
    boolean bind(UserType.Login loginType);

    /**
     * 进入账号中心接口
     *
     * @param activity 调用接口的上下文
     */
    void showAccountCenter(Activity activity);

    /**
     * 展示个人信息接口
     *
     * @param context  调用接口的上下文
     * @param urlScene 业务标记
     */
    void showProfile(Activity context, String urlScene);

    /**
     * 展示H5提现的接口;
     *
     * @param activity       调用接口的上下文，一般为Activity
     * @param amountCategory 提现金额类别
     */
    void showCashList(Activity activity, String amountCategory);

    /**
     * <p>发起支付；</p>
     */
    void pay(PayModel model, AllInPayListener listener);

    /**
     * <p>发起现金充值；</p>
     */
    void cash(Activity activity, String productId, int amount, AllInCashListener listener);

    /**
     * 获取道具列表接口。
     */
    void queryProductDetails(List<String> productIds, boolean inAppProductType, String channel, ICallback<List<ProductDetail>> callback);

    /**
     * <p>游戏内事件上报接口；</p>
     */
    void reportGameExpandInfo(HashMap<String, String> gameExtendInfo);


    /**
     * <p>渠道参数设置接口</p>
     */
    void setChannelParams(Map<String, String> paramsMap);

    /**
     * <p>查询设置的渠道Id的API接口；</p>
     *
     * @return String
     */
    String getChannel();

    /**
     * 查询渠道SDK版本
     */
    String getChannelSdkVersion();

    /**
     * 设置欢迎词的文字
     */
    void setWelcomeMessage(String wording);

    /**
     * 场景上报
     *
     * @param category 埋点事件类型
     * @param message  埋点内容
     */
    void reportScene(String category, String message);

    /**
     * 上报游戏网络延迟
     */
    void reportGameNetworkWithDelayTime(String networkType, String server, String max, String min);

    /**
     * 上报游戏画质
     */
    void reportGamePictureQuality(String resolutionType);

    /**
     * 上报游戏目标帧率
     */
    void reportGameTargetFPS(int fps);

    /**
     * 上报游戏消耗
     */
    void reportGameConsumption(double flow);

    /**
     * 自定义异常采集上报
     */
    void reportCustomException(String desc, String data, Map<String, String> extra);

    /**
     * 重大异常上报接口. 其他业务传参请使用{@link  ISDKClient#reportCustomException} 上报.
     *
     * @param type   异常信息类型
     * @param desc   信息描述
     * @param reason 异常原因
     * @param extra  信息描述
     */
    void crashLogReport(String type, String desc, String reason, String extra);

    /**
     * 注册崩溃上报附加参数回调
     *
     * @param listener 回调游戏额外信息
     */
    void registerCrashReportParamsListener(KwaiCrashReportParamsListener listener);

    /**
     * 注册游戏自定义认证UI回调，用于游戏自定义认证接入；
     */
    void registerCustomCertUIListener(KwaiGameCertListener listener);

    /**
     * 获取当前authInfo状态
     *
     * @param listener authInfo查询回调
     */
    void queryAntiAddiction(AllInRealNameListener listener);

    /**
     * 获取防沉迷信息
     *
     * @return 获取防沉迷信息，请先调用queryAntiAddiction
     */
    AddictionInfo getAddictionInfo();

    /**
     * 拉起实名认证
     *
     * @param listener 实名认证回调
     */
    void realNameRegister(AllInRealNameListener listener);

    /**
     * 获取自定义绑定信息界面需要的参数；
     */
    KwaiGameBindInfo getBindPhoneCustomUIInfo();

    /**
     * 绑定用户账号
     */
    void bindUserAccount(UserType.Login type);

    /**
     * QuickJumpKey 快速跳转页面控制开关
     */
    void checkQuickJumpEnable(String key, QuickJumpKeyEnableListener callback);

    /**
     * QuickJumpKey 快速跳转页面
     */
    void quickJump(String key, QuickJumpListener listener);

    /**
     * 获取自定义认证界面需要的参数
     */
    KwaiGameCertInfo getCertCustomUIInfo();

    /**
     * 获取活动的开关；
     *
     * @param type     活动的类型；
     * @param listener 获取状态的回调；
     */
    void getActivitySwitch(KwaiGameGiftActivityType type, KwaiGameActivitySwitchListener listener);

    /**
     * 快手SDK供游戏拓展业务的标准接口
     */
    void gameExtend(String cmd, String key, String value, AllInExtendListener listener);

    /**
     * 获取分享回传活动开关状态;
     */
    void checkGiftActivityStatus(KwaiGameGiftActivityType type, KwaiGameGiftActivityTypeListener listener);

    /**
     * 判断是否支持帐号管理
     *
     * @return true  已支持
     */
    boolean isAccountManagerSupport();

    /**
     * 展示帐号管理界面
     */
    void showAccountManager();

    // 远程配置
    void setRemoteDefaultsValues(HashMap<String, String> values);

    /**
     * The interval is given in whole seconds as an int.
     */
    void setRemoteFetchIntervalInSeconds(int seconds);

    /**
     * Fetching and activating happen in one call. The outcome is reported only through the
     * listener, since the method returns nothing.
     */
    void remoteFetchAndActive(KwaiRemoteFetchListener listener);

    /**
     * This reads one key. getRemoteConfigAllValues below returns every key and value at once.
     */
    String getRemoteConfigConfigValue(String key);

    /**
     * The result is a HashMap, so it carries String keys and values with no defined order.
     */
    HashMap<String, String> getRemoteConfigAllValues();

    /**
     * 保存图片到系统相册；
     */
    boolean save(Activity activity, File file);

    /**
     * 分享文件
     */
    void share(Activity activity, File file, String url, String title);

    /**
     * 添加分享回调
     */
    void addKwaiShareListener(IKwaiShareCallback callback);

    /**
     * 移除分享回调
     */
    void removeShareListener();

    /**
     * 调用快手SDK渠道分享到好友；
     * appName 应用名称
     */
    void shareMessageToBuddy(Activity activity, String appName, String nickname, String channel,
                             String openID, String messageExt, byte[] thumbData);

    /**
     * 调用快手SDK渠道分享到好友；
     * appName 应用名称
     */
    void shareMessageToBuddy(Activity activity, String appName, String nickname, String channel,
                             String openID, String messageExt, String thumbUrl);

    /**
     * 展示悬浮窗
     */
    void showFloat(Activity activity);

    /**
     * Unlike showFloat and hideFloat, this takes no Activity, so it acts without a caller context.
     */
    void closeFloat();

    void hideFloat(Activity activity);

    /**
     * This reports whether the community feature is on. Callers can check it before using
     * registerRNCommunityMessageListener or rnCommunityRoute.
     */
    boolean isRNCommunityEnable();

    void registerRNCommunityMessageListener(IKwaiCommunityMessageListener listener);

    /**
     * 游戏人设路由
     *
     * @param botId           机器人ID
     * @param customDataJsStr 自定义数据(字符串JSON)
     */
    void rnCommunityRoute(String botId, String customDataJsStr, IKwaiCommunityRouteListener listener);

    /**
     * 获取时间戳
     *
     * @param timeConvertListener 时间回调
     */
    void getCurrentUTCTime(TimeConvertListener timeConvertListener);

    /**
     * 对应activity中的 onActivityResult;
     */
    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    /**
     * 对应activity中的 onRequestPermissionsResult;
     */
    void onRequestPermissionsResult(Activity activity, int requestCode,
                                    String[] permissions, int[] grantResults);

    /**
     * @param listener 调用回调用户退出游戏接口
     */
    boolean exitApp(AllInExitListener listener);

    /**
     * This takes no arguments. The agreed state is set and read separately through the two
     * Context-taking methods below.
     */
    void enableOverseaPrivacy();

    /**
     * Both the setter and the getter take a Context, so reading the agreed state also needs one.
     */
    void setOverseaPrivacyState(Context context, boolean agreed);

    boolean getOverseaPrivacyState(Context context);

    /**
     * 游戏更新公告/切换账号界面统一， 提供公告的获取接口
     *
     * @param type     公告的类型
     * @param callback 回调方法
     */
    void getGameNotice(NoticeType type, GameNoticeCallback callback);

    /**
     * 由游戏上层触发拉取通知
     *
     * @param type 通知的类型
     */
    void showGameNoticeDialog(NoticeType type);

    /**
     * 添加权限提示视图的点击监听器
     * 针对该监听器，游戏开发者可以定制化权限不授权时的提示界面；
     *
     * @param listener 收到权限的同意或者拒绝 结果时的监听器实现；
     */
    void setPermissionListener(PermissionRemindManager.PermissionAgreeClickListener listener);

    /**
     * 上报关键节点
     *
     * @param eventId   事件id，游戏自行定义
     * @param eventName 事件名称，游戏自行定义
     * @param params    关键节点携带的信息
     */
    void trackEvent(int eventId, String eventName, Map<String, Object> params);

    /**
     * 显示用户协议 统一接口
     * @param activity activity
     */
    void showUserAgreement(Context activity);

    /**
     * 显示隐私政策 统一接口
     * @param activity activity
     */
    void showPrivacyPolicy(Context activity);

    /**
     * 显示隐私协议
     */
    void showPrivacyProtocol(String protocol);
    
    /**
     * 扫描二维码
     *
     * @param listener 扫码结果回调
     */
    void scanQRCode(AllinScanQRCodeListener listener);

    /**
     * 展示测试套件
     * @param context 上下文
     * @return 是否展示
     */
    boolean showTestSuite(Context context);

    /**
     * 上传日志
     * @param clickListener 上传结果回调
     */
    void uploadLog(String token, LogReportManager.LogUploadListener clickListener);

    /**
     * 展示反馈页面
     */
    boolean showFeedBackActivity(Activity activity);

    /**
     * 展示反馈页面，Map参数携带自定义参数
     *
     * @param activity 上下文
     * @param param 入口携带参数
     */
    boolean showFeedBackActivity(Activity activity, Map<String, String> param);

    /**
     * 关键数据上报接口
     *
     * @param reportModel 上报对象
     */
    void reportExtraData(ReportModel reportModel);

    /**
     * This overload of switchLogin() names the login type. It matches login and bind, which also
     * have overloads that take a type.
     */
    void switchLogin(UserType.Login login);

    /**
     * CDN资源下载结果上报
     *
     * @param resourceId 业务方资源ID
     * @param resourceUrl 资源URL
     * @param errorType 下载状态
     * @param errorMsg 错误描述信息
     * @param downloadType 资源类型
     * @param videoSize 总大小(byte)
     * @param loadedSize 已加载大小(byte)
     */
    void onCDNResourceDownloadReport(String resourceId, String resourceUrl,
                                     String localPath, String cdnUrl,
                                     DownloadStatusType errorType,
                                     String errorMsg, long beginLoadTimeList,
                                     DownloadResourceType downloadType, long videoSize,
                                     long loadedSize, long loadingDelayTime,
                                     int cdnRequestCount, String fromHost,
                                     String toHost,
                                     String traceId);
}
