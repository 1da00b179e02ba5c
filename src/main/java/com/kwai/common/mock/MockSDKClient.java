package com.kwai.common.mock;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.kwai.common.ActivityLifeCycleListener;
import com.kwai.common.ActivityLifeCycleManager;
import com.kwai.common.AllInExitListener;
import com.kwai.common.AllInServer;
import com.kwai.common.Code;
import com.kwai.common.FeaturesListType;
import com.kwai.common.GlobalData;
import com.kwai.common.ICallback;
import com.kwai.common.KwaiGameConstant;
import com.kwai.common.TaskDespatchManager;
import com.kwai.common.antiaddict.AddictionInfo;
import com.kwai.common.antiaddict.AllInRealNameListener;
import com.kwai.common.communityrn.IKwaiCommunityMessageListener;
import com.kwai.common.communityrn.IKwaiCommunityRouteListener;
import com.kwai.common.internal.config.AllInInitListener;
import com.kwai.common.internal.config.CommonConfig;
import com.kwai.common.internal.config.ConfigTask;
import com.kwai.common.internal.download.model.DownloadResourceType;
import com.kwai.common.internal.download.model.DownloadStatusType;
import com.kwai.common.internal.log.ILog;
import com.kwai.common.internal.log.KwaiCrashReportParamsListener;
import com.kwai.common.internal.manager.LogReportManager;
import com.kwai.common.internal.report.model.Report;
import com.kwai.common.internal.report.model.ReportModel;
import com.kwai.common.login.GameToken;
import com.kwai.common.notice.GameNoticeCallback;
import com.kwai.common.notice.NoticeType;
import com.kwai.common.pay.AllInCashListener;
import com.kwai.common.pay.AllInPayListener;
import com.kwai.common.pay.model.PayModel;
import com.kwai.common.pay.model.ProductDetail;
import com.kwai.common.permission.PermissionLimitManager;
import com.kwai.common.permission.PermissionRemindManager;
import com.kwai.common.plugins.AssetXmlParser;
import com.kwai.common.plugins.IKwaiShareCallback;
import com.kwai.common.plugins.Plugin;
import com.kwai.common.plugins.PluginsManager;
import com.kwai.common.plugins.interfaces.IPlugin;
import com.kwai.common.plugins.interfaces.ISdk;
import com.kwai.common.plugins.router.KwaiUserDispatcher;
import com.kwai.common.quickjump.GameJumpManager;
import com.kwai.common.quickjump.QuickJumpKeyEnableListener;
import com.kwai.common.quickjump.QuickJumpListener;
import com.kwai.common.testsuite.TestSuiteManager;
import com.kwai.common.user.AllInExtendListener;
import com.kwai.common.user.AllInUserListener;
import com.kwai.common.user.AllinScanQRCodeListener;
import com.kwai.common.user.TimeConvertListener;
import com.kwai.common.user.UserType;
import com.kwai.common.user.gift.DefaultGameCertInfoImpl;
import com.kwai.common.user.gift.KwaiGameActivitySwitchListener;
import com.kwai.common.user.gift.KwaiGameBindInfo;
import com.kwai.common.user.gift.KwaiGameBindInfoImpl;
import com.kwai.common.user.gift.KwaiGameCertInfo;
import com.kwai.common.user.gift.KwaiGameCertListener;
import com.kwai.common.user.gift.KwaiGameGiftActivityType;
import com.kwai.common.user.gift.KwaiGameGiftActivityTypeListener;
import com.kwai.common.utils.AllInSdkUtil;
import com.kwai.common.utils.DataUtil;
import com.kwai.common.utils.EnvSpUtil;
import com.kwai.allin.alive.util.ThreadUtil;
import com.kwai.opensdk.allin.client.AllInSDKClient;
import com.kwai.opensdk.allin.client.ISDKClient;
import com.kwai.opensdk.allin.client.listener.AllInCloudRunModeListener;
import com.kwai.opensdk.allin.gamebridge.AllinBridge;
import com.kwai.opensdk.allin.gamebridge.SubGameReceiver;
import com.kwai.opensdk.remoteconfig.KwaiRemoteFetchListener;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The ISDKClient that AllInSDKClient creates when the product's own implementation is absent
 * (AllInSDKClient.isMock). Skeleton: the feature issues fill each method by handing the call to
 * the project class that does the work.
 */
public class MockSDKClient implements ISDKClient {

    public static boolean isMock() {
        return AllInSDKClient.isMock;
    }

    /**
     * The SDK's start: shared state, activity tracking (the game bridge's too), the plug-ins named
     * in the asset KwaiGameConstant.PLUGINS, the start tasks (ConfigTask fetches the options, among
     * them the privacy settings, on the task thread) and the game bridge's receiver for web games.
     */
    @Override
    public void onAppCreate(Application application) {
        GlobalData.setContext(application);
        application.registerActivityLifecycleCallbacks(ActivityLifeCycleManager.getInstance());
        AllinBridge.getInstance().setApplication(application);
        KwaiGameConstant.setEnv(EnvSpUtil.getAllInEnv(application));
        PluginsManager plugins = PluginsManager.getInstance();
        AssetXmlParser.parse(application, KwaiGameConstant.PLUGINS, plugins);
        ISdk sdk = plugins.getSdkImpl();
        if (sdk != null) {
            sdk.initSDK(application);
        }
        for (IPlugin plugin : plugins.getPluginList(IPlugin.class)) {
            plugin.onAppCreate(application);
        }
        for (ILog log : plugins.getPluginList(ILog.class)) {
            log.onAppCreate(application, GlobalData.getPropertieByKey("kwai_app_id", ""));
        }
        TaskDespatchManager.registerTask(new ConfigTask());
        SubGameReceiver.register(application);
        if (AllInSdkUtil.isMainProcess(application)) {
            TaskDespatchManager.onAppStartMainProcess();
        }
    }

    @Override
    public void onAppAttachBaseContext(Application application) {
        GlobalData.setContext(application);
    }

    @Override
    public void onAppTerminate() {
    }

    @Override
    public void onAppConfigurationChanged(Configuration newConfig) {
    }

    /**
     * True when a plug-in of that simple class name (ApiCode.plugin) was loaded.
     */
    @Override
    public boolean apiAvailable(String apiName) {
        for (Plugin plugin : PluginsManager.getInstance().getPluginList()) {
            if (plugin.clazz.endsWith("." + apiName)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        for (ActivityLifeCycleListener listener : GlobalData.getActivityLifeCycleListener()) {
            listener.onConfigurationChanged(activity, newConfig);
        }
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        for (ActivityLifeCycleListener listener : GlobalData.getActivityLifeCycleListener()) {
            listener.onNewIntent(activity, intent);
        }
    }

    @Override
    public void onRestart(Activity activity) {
    }

    @Override
    public void registerFeatures(FeaturesListType type, Map<String, String> extraData) {
    }

    /**
     * AllInSDKClient.init passes (debug mode, listener, app label, plug-in ids), whatever the
     * interface calls them. The activity that inits the SDK is the game's main activity. The
     * privacy prompt follows from the init success phase (ConfigTask.onInitSuccess); the test suite
     * starts here too (the mock build's floating button, or the white-list check after consent).
     */
    @Override
    public void init(boolean debug, AllInInitListener listener, String gameName, int[] plugins) {
        KwaiGameConstant.DEBUG = debug;
        GlobalData.setAppName(gameName);
        GlobalData.setAllInSdkListener(listener);
        Activity activity = ActivityLifeCycleManager.getInstance().getLastActivity();
        if (activity != null) {
            GlobalData.setMainActivity(activity);
        }
        PluginsManager manager = PluginsManager.getInstance();
        ISdk sdk = manager.getSdkImpl();
        if (sdk != null) {
            sdk.onInit();
        }
        for (IPlugin plugin : manager.getPluginList(IPlugin.class)) {
            plugin.onInitWithActivity();
        }
        for (ILog log : manager.getPluginList(ILog.class)) {
            log.initSdk(debug);
        }
        TaskDespatchManager.onInitSuccess();
        TestSuiteManager.getInstance().init(GlobalData.getContext());
        if (listener != null) {
            listener.onSuccess(DataUtil.getChannel());
        }
    }

    @Override
    public void init(boolean debug, AllInInitListener listener, AllInCloudRunModeListener cloudRunModelListener, String gameName, int[] plugins) {
        init(debug, listener, gameName, plugins);
    }

    @Override
    public boolean login(AllInUserListener listener, UserType.Login loginType) {
        return KwaiUserDispatcher.getInstance().login(listener, loginType, true);
    }

    @Override
    public void login(AllInUserListener listener) {
        KwaiUserDispatcher.getInstance().login(listener, true);
    }

    @Override
    public void logoff(AllInUserListener listener) {
        KwaiUserDispatcher.getInstance().logoff(listener);
    }

    @Override
    public void logoffAccount(AllInUserListener listener) {
        KwaiUserDispatcher.getInstance().logoffAccount(listener);
    }

    @Override
    public void refreshToken(AllInUserListener listener) {
        KwaiUserDispatcher.getInstance().refreshToken(listener);
    }

    @Override
    public void switchLogin() {
        KwaiUserDispatcher.getInstance().switchLogin();
    }

    @Override
    public boolean bind() {
        return KwaiUserDispatcher.getInstance().bind();
    }

    @Override
    public boolean bind(UserType.Login loginType) {
        return KwaiUserDispatcher.getInstance().bind(loginType);
    }

    @Override
    public void showAccountCenter(Activity activity) {
        KwaiUserDispatcher.getInstance().showAccountCenter(activity);
    }

    @Override
    public void showProfile(Activity context, String urlScene) {
    }

    @Override
    public void showCashList(Activity activity, String amountCategory) {
    }

    @Override
    public void pay(PayModel model, AllInPayListener listener) {
    }

    @Override
    public void cash(Activity activity, String productId, int amount, AllInCashListener listener) {
    }

    @Override
    public void queryProductDetails(List<String> productIds, boolean inAppProductType, String channel, ICallback<List<ProductDetail>> callback) {
    }

    @Override
    public void reportGameExpandInfo(HashMap<String, String> gameExtendInfo) {
    }

    @Override
    public void setChannelParams(Map<String, String> paramsMap) {
    }

    @Override
    public String getChannel() {
        return CommonConfig.getInstance().getChannel();
    }

    @Override
    public String getChannelSdkVersion() {
        return null;
    }

    @Override
    public void setWelcomeMessage(String wording) {
        AllInServer.getInstance().setWelcomeMessage(wording);
    }

    @Override
    public void reportScene(String category, String message) {
    }

    @Override
    public void reportGameNetworkWithDelayTime(String networkType, String server, String max, String min) {
    }

    @Override
    public void reportGamePictureQuality(String resolutionType) {
    }

    @Override
    public void reportGameTargetFPS(int fps) {
    }

    @Override
    public void reportGameConsumption(double flow) {
    }

    @Override
    public void reportCustomException(String desc, String data, Map<String, String> extra) {
    }

    @Override
    public void crashLogReport(String type, String desc, String reason, String extra) {
    }

    @Override
    public void registerCrashReportParamsListener(KwaiCrashReportParamsListener listener) {
    }

    @Override
    public void registerCustomCertUIListener(KwaiGameCertListener listener) {
        KwaiUserDispatcher.getInstance().setKwaiGameCertListener(listener);
    }

    @Override
    public void queryAntiAddiction(AllInRealNameListener listener) {
        KwaiUserDispatcher.getInstance().queryAntiAddiction(listener);
    }

    /**
     * The status the login answer gave; an empty one before a login.
     */
    @Override
    public AddictionInfo getAddictionInfo() {
        GameToken token = KwaiUserDispatcher.getInstance().getLoginGameToken();
        return token == null || token.getAddictionInfo() == null ? new AddictionInfo() : token.getAddictionInfo();
    }

    @Override
    public void realNameRegister(AllInRealNameListener listener) {
        KwaiUserDispatcher.getInstance().realNameRegister(listener);
    }

    /**
     * The channel offers no phone binding of its own.
     */
    @Override
    public KwaiGameBindInfo getBindPhoneCustomUIInfo() {
        return new KwaiGameBindInfoImpl();
    }

    @Override
    public void bindUserAccount(UserType.Login type) {
        KwaiUserDispatcher.getInstance().bind(type);
    }

    @Override
    public void checkQuickJumpEnable(String key, QuickJumpKeyEnableListener callback) {
        GameJumpManager.getInstance().checkQuickJumpEnable(key, callback);
    }

    @Override
    public void quickJump(String key, QuickJumpListener listener) {
        GameJumpManager.getInstance().quickJump(key, listener);
    }

    @Override
    public KwaiGameCertInfo getCertCustomUIInfo() {
        return new DefaultGameCertInfoImpl();
    }

    /**
     * The channel runs no gift activities: every switch is off.
     */
    @Override
    public void getActivitySwitch(KwaiGameGiftActivityType type, KwaiGameActivitySwitchListener listener) {
        if (listener != null) {
            listener.onResult(false);
        }
    }

    @Override
    public void gameExtend(String cmd, String key, String value, AllInExtendListener listener) {
    }

    @Override
    public void checkGiftActivityStatus(KwaiGameGiftActivityType type, KwaiGameGiftActivityTypeListener listener) {
        if (listener != null) {
            listener.onResult(Code.ERROR_METHOD_UNSUPPORT, "This method does not support", false);
        }
    }

    /**
     * The channel has no account manager: showing it answers as the account center does.
     */
    @Override
    public boolean isAccountManagerSupport() {
        return KwaiUserDispatcher.getInstance().isSupport("showAccountCenter");
    }

    @Override
    public void showAccountManager() {
        KwaiUserDispatcher.getInstance().showAccountCenter(ActivityLifeCycleManager.getInstance().getLastActivity());
    }

    @Override
    public void setRemoteDefaultsValues(HashMap<String, String> values) {
    }

    @Override
    public void setRemoteFetchIntervalInSeconds(int seconds) {
    }

    @Override
    public void remoteFetchAndActive(KwaiRemoteFetchListener listener) {
    }

    @Override
    public String getRemoteConfigConfigValue(String key) {
        return null;
    }

    @Override
    public HashMap<String, String> getRemoteConfigAllValues() {
        return null;
    }

    @Override
    public boolean save(Activity activity, File file) {
        return false;
    }

    @Override
    public void share(Activity activity, File file, String url, String title) {
    }

    @Override
    public void addKwaiShareListener(IKwaiShareCallback callback) {
    }

    @Override
    public void removeShareListener() {
    }

    @Override
    public void shareMessageToBuddy(Activity activity, String appName, String nickname, String channel,
                                    String openID, String messageExt, byte[] thumbData) {
    }

    @Override
    public void shareMessageToBuddy(Activity activity, String appName, String nickname, String channel,
                                    String openID, String messageExt, String thumbUrl) {
    }

    @Override
    public void showFloat(Activity activity) {
        KwaiUserDispatcher.getInstance().showFloat(activity);
    }

    @Override
    public void closeFloat() {
        KwaiUserDispatcher.getInstance().closeFloat();
    }

    @Override
    public void hideFloat(Activity activity) {
        KwaiUserDispatcher.getInstance().hideFloat(activity);
    }

    @Override
    public boolean isRNCommunityEnable() {
        return false;
    }

    @Override
    public void registerRNCommunityMessageListener(IKwaiCommunityMessageListener listener) {
    }

    @Override
    public void rnCommunityRoute(String botId, String customDataJsStr, IKwaiCommunityRouteListener listener) {
    }

    @Override
    public void getCurrentUTCTime(TimeConvertListener timeConvertListener) {
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        PermissionLimitManager.getInstance().savePermissionRequestTime(permissions, grantResults);
        PermissionRemindManager.getInstance().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        KwaiUserDispatcher.getInstance().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        TaskDespatchManager.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        for (ActivityLifeCycleListener listener : GlobalData.getActivityLifeCycleListener()) {
            listener.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        }
    }

    @Override
    public boolean exitApp(AllInExitListener listener) {
        ISdk sdk = PluginsManager.getInstance().getSdkImpl();
        return sdk != null && sdk.onExit(listener);
    }

    @Override
    public void enableOverseaPrivacy() {
        PermissionRemindManager.getInstance().enableOverseaPrivacy();
    }

    @Override
    public void setOverseaPrivacyState(Context context, boolean agreed) {
        PermissionRemindManager.getInstance().setOverseaPrivacyState(context, agreed);
    }

    @Override
    public boolean getOverseaPrivacyState(Context context) {
        return PermissionRemindManager.getInstance().getOverseaPrivacyState(context);
    }

    @Override
    public void getGameNotice(NoticeType type, GameNoticeCallback callback) {
    }

    @Override
    public void showGameNoticeDialog(NoticeType type) {
    }

    /**
     * The listener runs on the UI thread once the privacy prompt is agreed to, or at once when it
     * was agreed before or is not needed.
     */
    @Override
    public void setPermissionListener(PermissionRemindManager.PermissionAgreeClickListener listener) {
        PermissionRemindManager.getInstance().setAllinPrivacyAgreeListener(listener);
    }

    /**
     * A game event (the attribution router's custom, pay and level events) goes out on the SDK's
     * report path, each value as text.
     */
    @Override
    public void trackEvent(int eventId, String eventName, Map<String, Object> params) {
        Map<String, String> values = new HashMap<>();
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                values.put(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        Report.report(eventName, values);
    }

    @Override
    public void showUserAgreement(Context activity) {
        PermissionRemindManager.getInstance().showUserAgreement(activity);
    }

    @Override
    public void showPrivacyPolicy(Context activity) {
        PermissionRemindManager.getInstance().showPrivacyPolicy(activity);
    }

    @Override
    public void showPrivacyProtocol(String protocol) {
        PermissionRemindManager.getInstance().showPrivacyProtocol(protocol);
    }

    @Override
    public void scanQRCode(AllinScanQRCodeListener listener) {
    }

    /**
     * The panel is a dialog: it is made on the main thread, whichever thread the game calls from.
     * False for a null context, as the panel answers.
     */
    @Override
    public boolean showTestSuite(final Context context) {
        ThreadUtil.executeUI(new Runnable() {
            @Override
            public void run() {
                TestSuiteManager.getInstance().showTestSuite(context);
            }
        });
        return context != null;
    }

    @Override
    public void uploadLog(String token, LogReportManager.LogUploadListener clickListener) {
        LogReportManager.uploadLogFile(token, clickListener);
    }

    @Override
    public boolean showFeedBackActivity(Activity activity) {
        return false;
    }

    @Override
    public boolean showFeedBackActivity(Activity activity, Map<String, String> param) {
        return false;
    }

    @Override
    public void reportExtraData(ReportModel reportModel) {
        KwaiUserDispatcher.getInstance().reportExtraData(reportModel);
    }

    @Override
    public void switchLogin(UserType.Login login) {
        KwaiUserDispatcher.getInstance().switchLogin(login);
    }

    @Override
    public void onCDNResourceDownloadReport(String resourceId, String resourceUrl,
                                            String localPath, String cdnUrl,
                                            DownloadStatusType errorType,
                                            String errorMsg, long beginLoadTimeList,
                                            DownloadResourceType downloadType, long videoSize,
                                            long loadedSize, long loadingDelayTime,
                                            int cdnRequestCount, String fromHost,
                                            String toHost,
                                            String traceId) {
    }
}
