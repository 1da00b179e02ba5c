/*
 * Implements ISDKClient as a forwarding layer. App lifecycle calls set up global state, the
 * plug-ins listed in an asset and the start tasks. Runtime calls go to singletons such as
 * KwaiUserDispatcher, PerformanceReportManager, PermissionRemindManager and SDKReport. Calls the
 * channel lacks are answered through the caller's listener, or through the init listener kept in
 * GlobalData, so init must run before those. The instance keeps only two pieces of state, the
 * remote-config defaults and the share callback. Payment is the one multi-step flow: two blocking
 * requests on a worker thread, then the pay plug-in on the UI thread.
 */
package com.kwai.common.mock;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.text.TextUtils;

import com.kwai.allin.alive.util.ThreadUtil;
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
import com.kwai.common.internal.log.Flog;
import com.kwai.common.internal.log.KwaiCrashReportParamsListener;
import com.kwai.common.internal.log.LogImpl;
import com.kwai.common.internal.manager.LogReportManager;
import com.kwai.common.internal.net.KwaiHttp;
import com.kwai.common.internal.report.model.Report;
import com.kwai.common.internal.report.model.ReportModel;
import com.kwai.common.login.GameToken;
import com.kwai.common.internal.report.SDKReport;
import com.kwai.common.internal.router.KwaiRouter;
import com.kwai.common.internal.router.KwaiRouterCatalog;
import com.kwai.common.notice.GameNotice;
import com.kwai.common.mock.pay.MockPayModel;
import com.kwai.common.mock.pay.bean.GatewayPayConfigBean;
import com.kwai.common.mock.pay.bean.OrderBean;
import com.kwai.common.notice.GameNoticeCallback;
import com.kwai.common.notice.NoticeType;
import com.kwai.common.pay.AllInCashListener;
import com.kwai.common.pay.AllInPayListener;
import com.kwai.common.pay.model.PayModel;
import com.kwai.common.pay.model.ProductDetail;
import com.kwai.common.performance.PerformanceReportManager;
import com.kwai.common.performance.gpuinfo.RendererUtil;
import com.kwai.common.permission.PermissionLimitManager;
import com.kwai.common.permission.PermissionRemindManager;
import com.kwai.common.plugins.AssetXmlParser;
import com.kwai.common.plugins.IKwaiShareCallback;
import com.kwai.common.plugins.Plugin;
import com.kwai.common.plugins.PluginsManager;
import com.kwai.common.plugins.interfaces.IPay;
import com.kwai.common.plugins.interfaces.IPlugin;
import com.kwai.common.plugins.interfaces.ISdk;
import com.kwai.common.plugins.router.KwaiUserDispatcher;
import com.kwai.common.quickjump.GameJumpManager;
import com.kwai.common.push.Push;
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
import com.kwai.common.utils.FilePicker;
import com.kwai.opensdk.MultiGame;
import com.kwai.opensdk.allin.client.AllInSDKClient;
import com.kwai.opensdk.allin.client.ISDKClient;
import com.kwai.opensdk.allin.client.listener.AllInCloudRunModeListener;
import com.kwai.opensdk.allin.gamebridge.AllinBridge;
import com.kwai.opensdk.allin.gamebridge.SubGameReceiver;
import com.kwai.opensdk.allin.internal.task.AzerothInit;
import com.kwai.opensdk.kwaigame.client.Share;
import com.kwai.opensdk.kwaigame.client.feedback.AllInFeedBackClient;
import com.kwai.opensdk.kwaigame.internal.task.IdentifierCollectionTask;
import com.kwai.opensdk.remoteconfig.KwaiRemoteFetchListener;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The ISDKClient that AllInSDKClient creates when the product's own implementation is absent
 * (AllInSDKClient.isMock). Each method hands the call to the project class that does the work; a
 * call the channel does not support is answered so.
 */
public class MockSDKClient implements ISDKClient {
    private static final String TAG = "MockSDKClient";

    /**
     * Volatile and always replaced whole, never edited in place, so a reader on another thread
     * sees either the old map or the new one. Starts empty, so lookups before any defaults are set
     * return null.
     */
    private volatile HashMap<String, String> remoteDefaults = new HashMap<>();
    /**
     * Holds one callback only: adding another replaces it, and removeShareListener clears it.
     */
    private volatile IKwaiShareCallback kwaiShareCallback;

    /**
     * A call the channel does not support whose listener takes no answer: the game hears it
     * through its init listener, as the user dispatcher answers gameExtend.
     */
    private static void unsupported(String method) {
        // Relies on init having stored the listener in GlobalData. The text embeds the name, so
        // unsupported("scanQRCode") reports "This method 'scanQRCode' does not support".
        GlobalData.getAllInSdkListener().onError(Code.ERROR_METHOD_UNSUPPORT, "This method '" + method + "' does not support");
    }

    /**
     * Only reads the flag held by AllInSDKClient; nothing in this class sets it.
     */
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
        // Tracking starts here so that init can later take the main activity from getLastActivity.
        application.registerActivityLifecycleCallbacks(ActivityLifeCycleManager.getInstance());
        AllinBridge.getInstance().setApplication(application);
        // The environment is set before any plug-in or task below starts.
        KwaiGameConstant.setEnv(EnvSpUtil.getAllInEnv(application));
        PluginsManager plugins = PluginsManager.getInstance();
        // Fills the manager with the listed plug-ins; every lookup below reads from it, so this
        // must come first.
        AssetXmlParser.parse(application, KwaiGameConstant.PLUGINS, plugins);
        ISdk sdk = plugins.getSdkImpl();
        // The SDK implementation is optional. Without one this hook is skipped, and init and
        // exitApp check for null the same way.
        if (sdk != null) {
            sdk.initSDK(application);
        }
        // Hooks run in a fixed order: generic plug-ins, Azeroth, log plug-ins, push, then share.
        for (IPlugin plugin : plugins.getPluginList(IPlugin.class)) {
            plugin.onAppCreate(application);
        }
        // The analytics plug-in (KLogImpl) leaves the middleware to the host.
        AzerothInit.onAppCreate(application);
        for (ILog log : plugins.getPluginList(ILog.class)) {
            // Each log plug-in gets the "kwai_app_id" property, with an empty default when it is
            // absent.
            log.onAppCreate(application, GlobalData.getPropertieByKey("kwai_app_id", ""));
        }
        for (Push push : plugins.getPluginList(Push.class)) {
            push.initOnAppCreate(application);
        }
        for (Share share : plugins.getPluginList(Share.class)) {
            share.init();
        }
        // Called only so the manager exists from here on; the returned instance is dropped.
        PerformanceReportManager.get();
        // Both tasks are registered before the main-process start below and before init's
        // onInitSuccess, the two dispatch points in this class that follow.
        TaskDespatchManager.registerTask(new ConfigTask());
        TaskDespatchManager.registerTask(new IdentifierCollectionTask());
        SubGameReceiver.register(application);
        // In other processes everything above still runs, but the tasks' start phase is not
        // dispatched.
        if (AllInSdkUtil.isMainProcess(application)) {
            TaskDespatchManager.onAppStartMainProcess();
        }
    }

    @Override
    public void onAppAttachBaseContext(Application application) {
        // attachBaseContext runs before onCreate, so GlobalData has the application before
        // onAppCreate.
        GlobalData.setContext(application);
    }

    /**
     * The performance data not yet sent is kept for the next start, as when the main activity ends.
     */
    @Override
    public void onAppTerminate() {
        PerformanceReportManager.get().saveCacheReportData();
    }

    /**
     * No part keeps app-wide configuration: the activities that take configuration changes
     * (MainActivity, WebGameViewActivity) hand theirs on through onConfigurationChanged.
     */
    @Override
    public void onAppConfigurationChanged(Configuration newConfig) {
        Flog.d(TAG, "onAppConfigurationChanged " + newConfig);
    }

    /**
     * True when a plug-in of that simple class name (ApiCode.plugin) was loaded.
     */
    @Override
    public boolean apiAvailable(String apiName) {
        // Matches on the class-name suffix after a dot: "KwaiCash" matches "a.b.KwaiCash" but not
        // "a.b.MyKwaiCash", and a class name with no package never matches.
        for (Plugin plugin : PluginsManager.getInstance().getPluginList()) {
            if (plugin.clazz.endsWith("." + apiName)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        // Every listener registered in GlobalData gets the change, in the order GlobalData returns
        // them.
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

    /**
     * The start that follows reaches the SDK's parts (ActivityLifeCycleManager, the foreground tasks).
     */
    @Override
    public void onRestart(Activity activity) {
        Flog.d(TAG, "onRestart " + activity);
    }

    @Override
    public void registerFeatures(FeaturesListType type, Map<String, String> extraData) {
        // Only FEED_BACK is handled; any other type is ignored without an answer.
        if (type == FeaturesListType.FEED_BACK) {
            AllInFeedBackClient.register(extraData);
        }
    }

    /**
     * AllInSDKClient.init passes (debug mode, listener, app label, plug-in ids), whatever the
     * interface calls them. The activity that inits the SDK is the game's main activity. The
     * privacy prompt follows from the init success phase (ConfigTask.onInitSuccess); the test suite
     * starts here too (the mock build's floating button, or the white-list check after consent).
     */
    @Override
    public void init(boolean debug, AllInInitListener listener, String gameName, int[] plugins) {
        // Set before any plug-in hook below runs, so those hooks see the new mode.
        KwaiGameConstant.DEBUG = debug;
        GlobalData.setAppName(gameName);
        GlobalData.setAllInSdkListener(listener);
        // Null when no activity has been tracked yet; the main activity stored before is then
        // kept.
        Activity activity = ActivityLifeCycleManager.getInstance().getLastActivity();
        if (activity != null) {
            GlobalData.setMainActivity(activity);
        }
        // The GPU name for the device reports, read once on the main activity and then kept.
        if (TextUtils.isEmpty(RendererUtil.get().getGpuModel())) {
            RendererUtil.get().render();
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
        // The tasks' init phase is dispatched before the game hears success.
        TaskDespatchManager.onInitSuccess();
        SDKReport.reportLashCrash();
        TestSuiteManager.getInstance().init(GlobalData.getContext());
        // No failure path exists here: a non-null listener always gets onSuccess with the channel
        // from DataUtil.
        if (listener != null) {
            listener.onSuccess(DataUtil.getChannel());
        }
    }

    @Override
    public void init(boolean debug, AllInInitListener listener, AllInCloudRunModeListener cloudRunModelListener, String gameName, int[] plugins) {
        // The cloud-run listener is not used; this overload behaves like the shorter one.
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
        // The dispatcher returns false when it cannot refresh; only then, and only with a
        // listener, does the error go out.
        if (!KwaiUserDispatcher.getInstance().refreshToken(listener) && listener != null) {
            listener.onError(Code.ERROR_METHOD_UNSUPPORT, "This method 'refreshToken' does not support");
        }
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

    /**
     * The channel has no profile pages.
     */
    @Override
    public void showProfile(Activity context, String urlScene) {
        unsupported("showProfile");
    }

    /**
     * Cash is the optional cash plug-in's (ApiCode.plugin.KwaiCash), which this build does not
     * hold.
     */
    @Override
    public void showCashList(Activity activity, String amountCategory) {
        // Same message form as unsupported(), written inline.
        GlobalData.getAllInSdkListener().onError(Code.ERROR_METHOD_UNSUPPORT, "This method 'showCashList' does not support");
    }

    /**
     * Needs a game login. The pay gateway must hold the channel's pay settings; then the order is
     * made on the SDK's order server, whose answer (the channel's pay data) the pay plug-in pays
     * with. Every result reaches the listener through AllInServer.
     */
    @Override
    public void pay(final PayModel model, AllInPayListener listener) {
        final AllInServer server = AllInServer.getInstance();
        // Stored first, because the early returns below already report through the server.
        server.setPayListener(listener);
        final IPay pay = PluginsManager.getInstance().getPluginInstance(IPay.class);
        // Both the plug-in and its "pay" support are checked before any network request.
        if (pay == null || !pay.isMethodSupport("pay")) {
            server.onPayFail(Code.ERROR_METHOD_UNSUPPORT, "This method 'pay' does not support");
            return;
        }
        // Only builds the order request; it is sent later with requestSync. A null answer is
        // reported as not logged in.
        final KwaiHttp.KwaiHttpDescriber<OrderBean> order = MockPayModel.getInstance().requestOrder(model);
        if (order == null) {
            server.onPayFail(Code.PAY_FAIL_UN_LOGIN, "pay fail,please login");
            return;
        }
        // The two requests below are blocking, so they run on a worker thread.
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                // The gateway config is fetched first, and the order request goes out only if its
                // result is 1.
                GatewayPayConfigBean config = MockPayModel.getInstance().requestPayConfig(model.getChannel()).requestSync();
                // No answer gives PAY_FAIL_NET_ERROR with a fixed message; an answer whose result
                // is anything other than 1 gives PAY_FAIL_SERVER with the server's error_msg.
                // These failures are reported from the worker thread.
                if (config == null || config.result != 1) {
                    server.onPayFail(config == null ? Code.PAY_FAIL_NET_ERROR : Code.PAY_FAIL_SERVER,
                            config == null ? "pay gateway gave no answer" : config.error_msg);
                    return;
                }
                // The request built before the thread started is sent only now, after the config
                // passed.
                OrderBean bean = order.requestSync();
                // Same mapping as the config check: null means network error, a result other than
                // 1 means server error.
                if (bean == null || bean.result != 1) {
                    server.onPayFail(bean == null ? Code.PAY_FAIL_NET_ERROR : Code.PAY_FAIL_SERVER,
                            bean == null ? "order server gave no answer" : bean.error_msg);
                    return;
                }
                // The caller's PayModel object itself is changed: it now carries the order's data
                // for the plug-in.
                model.setData(bean.data);
                // The plug-in is called on the UI thread, unlike the failures above.
                ThreadUtil.executeUI(new Runnable() {
                    @Override
                    public void run() {
                        pay.pay(model);
                    }
                });
            }
        });
    }

    @Override
    public void cash(Activity activity, String productId, int amount, AllInCashListener listener) {
        // With a null listener the call does nothing at all.
        if (listener != null) {
            listener.onCashFailure(Code.ERROR_METHOD_UNSUPPORT, "This method 'cash' does not support");
        }
    }

    /**
     * The user plug-in's (IUserV2), through the dispatcher.
     */
    @Override
    public void queryProductDetails(List<String> productIds, boolean inAppProductType, String channel, ICallback<List<ProductDetail>> callback) {
        KwaiUserDispatcher.getInstance().queryProductDetails(productIds, inAppProductType, channel, callback);
    }

    @Override
    public void reportGameExpandInfo(HashMap<String, String> gameExtendInfo) {
        PerformanceReportManager.get().reportGameExpandInfo(gameExtendInfo);
    }

    /**
     * The channel plug-in reads its parameters (v_app_id, ...) from the developer properties.
     */
    @Override
    public void setChannelParams(Map<String, String> paramsMap) {
        // A null map is ignored, and entries with a null key or value are skipped, because
        // Properties, a Hashtable, rejects nulls.
        if (paramsMap == null) {
            return;
        }
        for (Map.Entry<String, String> entry : paramsMap.entrySet()) {
            if (entry.getKey() != null && entry.getValue() != null) {
                // A key that is already set is overwritten.
                GlobalData.getProperties().setProperty(entry.getKey(), entry.getValue());
            }
        }
    }

    @Override
    public String getChannel() {
        return CommonConfig.getInstance().getChannel();
    }

    @Override
    public String getChannelSdkVersion() {
        return CommonConfig.getInstance().getChannelSdkVersion();
    }

    @Override
    public void setWelcomeMessage(String wording) {
        AllInServer.getInstance().setWelcomeMessage(wording);
    }

    @Override
    public void reportScene(String category, String message) {
        PerformanceReportManager.get().reportScene(category, message);
    }

    /**
     * The game bridge passes (delay time, address, port, ping type), the order the manager takes.
     */
    @Override
    public void reportGameNetworkWithDelayTime(String networkType, String server, String max, String min) {
        PerformanceReportManager.get().reportGameNetworkWithDelayTime(networkType, server, max, min);
    }

    @Override
    public void reportGamePictureQuality(String resolutionType) {
        PerformanceReportManager.get().reportGamePictureQuality(resolutionType);
    }

    @Override
    public void reportGameTargetFPS(int fps) {
        PerformanceReportManager.get().reportGameTargetFPS(fps);
    }

    @Override
    public void reportGameConsumption(double flow) {
        KwaiUserDispatcher.getInstance().reportGameConsumption(flow);
    }

    @Override
    public void reportCustomException(String desc, String data, Map<String, String> extra) {
        SDKReport.reportCustomException(desc, data, extra);
    }

    /**
     * The game's crash (crash type, error type, message, stack) is kept like the crash reporter's
     * and sent on the next start.
     */
    @Override
    public void crashLogReport(String type, String desc, String reason, String extra) {
        SDKReport.onBuglyCallBack(type, desc, reason, extra);
    }

    @Override
    public void registerCrashReportParamsListener(KwaiCrashReportParamsListener listener) {
        LogImpl.getInstance().registerCrashReportParamsListener(listener);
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
        // A new empty AddictionInfo is returned when there is no token, or when the token carries
        // no status.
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
        // A new empty instance is returned on each call.
        return new KwaiGameBindInfoImpl();
    }

    @Override
    public void bindUserAccount(UserType.Login type) {
        // The dispatcher's boolean answer is dropped here, unlike in bind(loginType).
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
            // Always false; with a null listener nothing is answered.
            listener.onResult(false);
        }
    }

    @Override
    public void gameExtend(String cmd, String key, String value, AllInExtendListener listener) {
        KwaiUserDispatcher.getInstance().gameExtend(cmd, key, value, listener);
    }

    @Override
    public void checkGiftActivityStatus(KwaiGameGiftActivityType type, KwaiGameGiftActivityTypeListener listener) {
        if (listener != null) {
            // Always an error with false; with a null listener nothing is answered.
            listener.onResult(Code.ERROR_METHOD_UNSUPPORT, "This method does not support", false);
        }
    }

    /**
     * The channel has no account manager: showing it answers as the account center does.
     */
    @Override
    public boolean isAccountManagerSupport() {
        // True only when the dispatcher supports showAccountCenter, which showAccountManager
        // calls.
        return KwaiUserDispatcher.getInstance().isSupport("showAccountCenter");
    }

    @Override
    public void showAccountManager() {
        // Passes the last tracked activity, which may be null if none has been tracked.
        KwaiUserDispatcher.getInstance().showAccountCenter(ActivityLifeCycleManager.getInstance().getLastActivity());
    }

    /**
     * The channel has no remote config: nothing is fetched, so the game's defaults stay in effect.
     */
    @Override
    public void setRemoteDefaultsValues(HashMap<String, String> values) {
        // Copies the map, so later edits by the caller do not reach the stored defaults; null
        // clears them. For example, after setting {"a":"1"}, key "a" reads "1" and key "b" reads
        // null.
        remoteDefaults = values == null ? new HashMap<String, String>() : new HashMap<>(values);
    }

    @Override
    public void setRemoteFetchIntervalInSeconds(int seconds) {
        unsupported("setRemoteFetchIntervalInSeconds");
    }

    @Override
    public void remoteFetchAndActive(KwaiRemoteFetchListener listener) {
        unsupported("remoteFetchAndActive");
    }

    @Override
    public String getRemoteConfigConfigValue(String key) {
        // A missing key gives null; nothing is fetched, so only the defaults are read.
        return remoteDefaults.get(key);
    }

    @Override
    public HashMap<String, String> getRemoteConfigAllValues() {
        // Returns a copy, so the caller cannot alter the stored defaults.
        return new HashMap<>(remoteDefaults);
    }

    /**
     * The video share, message share and save of the maker's own app: the channel has none, so
     * saving answers false and a share answers the share listener that it is not supported.
     */
    @Override
    public boolean save(Activity activity, File file) {
        return false;
    }

    @Override
    public void share(Activity activity, File file, String url, String title) {
        shareUnsupported();
    }

    @Override
    public void addKwaiShareListener(IKwaiShareCallback callback) {
        kwaiShareCallback = callback;
    }

    @Override
    public void removeShareListener() {
        kwaiShareCallback = null;
    }

    @Override
    public void shareMessageToBuddy(Activity activity, String appName, String nickname, String channel,
                                    String openID, String messageExt, byte[] thumbData) {
        shareUnsupported();
    }

    @Override
    public void shareMessageToBuddy(Activity activity, String appName, String nickname, String channel,
                                    String openID, String messageExt, String thumbUrl) {
        shareUnsupported();
    }

    private void shareUnsupported() {
        // Read once into a local, so a removeShareListener on another thread between the check and
        // the call cannot leave a null to call.
        IKwaiShareCallback callback = kwaiShareCallback;
        if (callback != null) {
            callback.onShareResponse(Code.ERROR_METHOD_UNSUPPORT, "This method does not support");
        }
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

    /**
     * The community pages (a React Native module) are not part of this build, whatever the options
     * say (CommunityRNManager).
     */
    @Override
    public boolean isRNCommunityEnable() {
        return false;
    }

    @Override
    public void registerRNCommunityMessageListener(IKwaiCommunityMessageListener listener) {
        unsupported("registerRNCommunityMessageListener");
    }

    @Override
    public void rnCommunityRoute(String botId, String customDataJsStr, IKwaiCommunityRouteListener listener) {
        unsupported("rnCommunityRoute");
    }

    @Override
    public void getCurrentUTCTime(TimeConvertListener timeConvertListener) {
        unsupported("getCurrentUTCTime");
    }

    /**
     * The file chooser of the SDK's pages is the part that waits for an activity result.
     */
    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Every result goes to the file picker, whatever the request code; the activity argument
        // is not passed on.
        FilePicker.ins().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // The request time is saved first, then the reminder manager, the user dispatcher, the
        // tasks and finally the lifecycle listeners get the result, in that order.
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
        // False when there is no SDK implementation; otherwise the implementation's answer.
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
        GameNotice.get(type, callback);
    }

    @Override
    public void showGameNoticeDialog(NoticeType type) {
        GameNotice.show(type);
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
        // Each value becomes text through String.valueOf: {"level": 5, "vip": null} is sent as
        // {"level": "5", "vip": "null"}. A null map sends the event with no values.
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
        unsupported("scanQRCode");
    }

    /**
     * The panel is a dialog: it is made on the main thread, whichever thread the game calls from.
     * False for a null context, as the panel answers.
     */
    @Override
    public boolean showTestSuite(final Context context) {
        // Only posted, not awaited: the return value below does not tell whether the panel was
        // shown.
        ThreadUtil.executeUI(new Runnable() {
            @Override
            public void run() {
                TestSuiteManager.getInstance().showTestSuite(context);
            }
        });
        // Reflects only whether a context was given.
        return context != null;
    }

    @Override
    public void uploadLog(String token, LogReportManager.LogUploadListener clickListener) {
        LogReportManager.uploadLogFile(token, clickListener);
    }

    @Override
    public boolean showFeedBackActivity(Activity activity) {
        // No extra query parameters.
        return showFeedBackActivity(activity, null);
    }

    /**
     * Opens the feedback page in the SDK's web page, for the registered game user, with the
     * game's parameters in the query.
     */
    @Override
    public boolean showFeedBackActivity(Activity activity, Map<String, String> param) {
        // app_id and game_user_id come first, and the game's entries are appended after them.
        // appendQueryParameter adds rather than replaces, so a repeated key appears twice. For
        // example, {"scene":"pay"} yields ...?app_id=…&game_user_id=…&scene=pay.
        Uri.Builder url = Uri.parse(KwaiGameConstant.getUserFeedBackUrl()).buildUpon()
                .appendQueryParameter("app_id", MultiGame.getInstance().getCurrentParasiticAppId())
                .appendQueryParameter("game_user_id", String.valueOf(AllInFeedBackClient.getGameUserId()));
        if (param != null) {
            for (Map.Entry<String, String> entry : param.entrySet()) {
                url.appendQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        KwaiRouter.getInstance().get(KwaiRouterCatalog.ACTIVITY_WEB).with("extra_url", url.toString())
                .with("extra_title", "").with("extra_need_show_title", true).request();
        // Always true, because the page request is sent without waiting for an outcome.
        return true;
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
        // Each argument goes in under its own name. Numbers and enums become text through
        // String.valueOf, so a null enum is sent as "null"; string arguments go in as given, and
        // may be null.
        Map<String, String> params = new HashMap<>();
        params.put("resourceId", resourceId);
        params.put("resourceUrl", resourceUrl);
        params.put("localPath", localPath);
        params.put("cdnUrl", cdnUrl);
        params.put("errorType", String.valueOf(errorType));
        params.put("errorMsg", errorMsg);
        params.put("beginLoadTimeList", String.valueOf(beginLoadTimeList));
        params.put("downloadType", String.valueOf(downloadType));
        params.put("videoSize", String.valueOf(videoSize));
        params.put("loadedSize", String.valueOf(loadedSize));
        params.put("loadingDelayTime", String.valueOf(loadingDelayTime));
        params.put("cdnRequestCount", String.valueOf(cdnRequestCount));
        params.put("fromHost", fromHost);
        params.put("toHost", toHost);
        params.put("traceId", traceId);
        // Sent as one ALLIN_SDK_CDN_DOWNLOAD event.
        SDKReport.report(SDKReport.ALLIN_SDK_CDN_DOWNLOAD, params);
    }
}
