/*
 * Exposes the SDK's public API as static methods that forward each call to one ISDKClient held in
 * a static field. The static block picks that delegate by reflection: the real implementation if
 * it can be loaded and instantiated, otherwise a MockSDKClient with isMock set. Most methods skip
 * the call when the delegate is null and return a neutral default such as false, an empty string,
 * an empty map or a default info object. Many also record the call through MockDynamicIntercept,
 * logging chosen arguments or whether a listener was null, and some wrap listeners through it
 * before handing them on. A few entry points bypass the delegate and go straight to
 * KwaiUserDispatcher, GameLog, GameJumpManager, DataUtil or UpdateManager, and the two application
 * hooks are guarded by static flags so that repeat calls are ignored.
 */
package com.kwai.opensdk.allin.client;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.Pair;

import com.kwai.common.AllInExitListener;
import com.kwai.common.FeaturesListType;
import com.kwai.common.GlobalData;
import com.kwai.common.ICallback;
import com.kwai.common.antiaddict.AddictionInfo;
import com.kwai.common.antiaddict.AllInRealNameListener;
import com.kwai.common.communityrn.IKwaiCommunityMessageListener;
import com.kwai.common.communityrn.IKwaiCommunityRouteListener;
import com.kwai.common.internal.config.AllInInitListener;
import com.kwai.common.internal.download.model.DownloadResourceType;
import com.kwai.common.internal.download.model.DownloadStatusType;
import com.kwai.common.internal.log.GameLog;
import com.kwai.common.internal.log.ILog;
import com.kwai.common.internal.log.KwaiCrashReportParamsListener;
import com.kwai.common.internal.manager.LogReportManager;
import com.kwai.common.internal.report.model.ReportModel;
import com.kwai.common.internal.upgrade.AllInApkUpgradeListener;
import com.kwai.common.internal.upgrade.UpdateManager;
import com.kwai.common.mock.MockSDKClient;
import com.kwai.common.mock.dynamiccheck.MockDynamicCheckConstant;
import com.kwai.common.mock.dynamiccheck.MockDynamicIntercept;
import com.kwai.common.notice.GameNoticeCallback;
import com.kwai.common.notice.NoticeType;
import com.kwai.common.pay.AllInCashListener;
import com.kwai.common.pay.AllInPayListener;
import com.kwai.common.pay.model.PayModel;
import com.kwai.common.pay.model.ProductDetail;
import com.kwai.common.permission.PermissionRemindManager;
import com.kwai.common.plugins.IKwaiShareCallback;
import com.kwai.common.plugins.router.KwaiUserDispatcher;
import com.kwai.common.quickjump.GameJumpManager;
import com.kwai.common.quickjump.QuickJumpKeyEnableListener;
import com.kwai.common.quickjump.QuickJumpListener;
import com.kwai.common.user.AllInExtendListener;
import com.kwai.common.user.AllInUserInfoListener;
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
import com.kwai.common.utils.DataUtil;
import com.kwai.allin.alive.util.ThreadUtil;
import com.kwai.opensdk.MultiGame;
import com.kwai.opensdk.allin.client.listener.AllInCloudRunModeListener;
import com.kwai.opensdk.remoteconfig.KwaiRemoteFetchListener;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * SDK对外的接口类
 */
@SuppressWarnings({"LogConditional", "unused"})
public class AllInSDKClient {
    // True only when the static block fell back to MockSDKClient; apiAvailable reads it to report
    // every key as available. It is public and not final, so code outside this class can change it
    // after class loading.
    public static boolean isMock;

    static {
        // The implementation is loaded by name rather than referenced directly, so this class can
        // load without it on the classpath. Any Exception goes to the catch, whether the class is
        // missing, has no accessible no-arg constructor or is not an ISDKClient. Errors thrown
        // while the implementation initializes are not caught and fail this class's
        // initialization.
        try {
            sISDKClient = (ISDKClient) Class.forName("com.kwai.opensdk.AllInSDKClientImpl").newInstance();
        } catch (Exception e) {
            e.printStackTrace();
            isMock = true;
            // Fallback path: every later call goes to the mock, and apiAvailable answers true
            // because of isMock.
            sISDKClient = new MockSDKClient();
        }
    }

    public static final String TAG = AllInSDKClient.class.getSimpleName();
    // Set before delegating, so if the delegated onAppCreate throws, later calls are still dropped
    // and never retry. Its "= false" initializer runs after the static block, which is harmless
    // because that block never touches these flags.
    private static boolean isOnAppCreateInvoke = false;
    private static boolean isOnAppAttachBaseContextInvoke = false;

    // This field has no initializer, and that matters. Static initializers run in textual order,
    // and the block above assigns this field first. Adding one here, even "= null", would
    // overwrite the delegate the block chose.
    private static ISDKClient sISDKClient;

    // Plain forward with no dynamic-check log; removeShareListener below takes no argument, so it
    // cannot remove one specific callback.
    public static void addKwaiShareListener(IKwaiShareCallback kwaiShareCallback) {
        if (sISDKClient != null) {
            sISDKClient.addKwaiShareListener(kwaiShareCallback);
        }
    }

    public static void removeShareListener() {
        if (sISDKClient != null) {
            sISDKClient.removeShareListener();
        }
    }

    // With isMock set or no delegate, every key is reported available, so callers gating features
    // on this never switch them off in those setups. For example, apiAvailable("x") in mock mode
    // returns true without consulting the mock.
    public static boolean apiAvailable(String key) {
        if (isMock) {
            return true;
        } else if (sISDKClient == null) {
            return true;
        } else {
            return sISDKClient.apiAvailable(key);
        }
    }

    public static void bind(UserType.Login loginType) {
        if (sISDKClient != null) {
            sISDKClient.bind(loginType);
        }
    }

    // Returns the delegate's answer, or false when there is no delegate, so false does not tell a
    // failed bind apart from a missing delegate.
    public static boolean bind() {
        if (sISDKClient != null) {
            return sISDKClient.bind();
        } else {
            return false;
        }
    }

    public static void bindUserAccount(UserType.Login loginType) {
        if (sISDKClient != null) {
            sISDKClient.bindUserAccount(loginType);
            // A null loginType is logged as the string "null" instead of calling name() on it. The
            // log runs after the delegate call, so a throw from bindUserAccount leaves no record.
            MockDynamicIntercept.getInstance().dynamicCheckLog(MockDynamicCheckConstant.FEATURE_PAIR_ACCOUNT_BIND_USER_ACCOUNT,
                    Pair.create("userType", loginType == null ? "null" : loginType.name()));
        }
    }

    // Unlike most methods there is no delegate check: the query goes through KwaiUserDispatcher.
    // It uses the wrapped listener, while the log reports whether the caller's original listener
    // was null.
    public static void getUserInfo(final AllInUserInfoListener infoListener) {
        AllInUserInfoListener infoListener2 = MockDynamicIntercept.getInstance().getAllInUserInfoListenerWrapper(infoListener);
        KwaiUserDispatcher.getInstance().queryUserInfo(infoListener2);
        MockDynamicIntercept.getInstance().dynamicCheckLog(MockDynamicCheckConstant.FEATURE_PAIR_GET_USER_INFO,
                Pair.create("infoListener", MockDynamicIntercept.isObjectNulll(infoListener)));
    }

    // The log files activityName under the key "account" and the amount under "money"; the
    // listener is logged only as a null marker.
    public static void cash(Activity activity, String activityName, int integer, AllInCashListener listener) {
        if (sISDKClient != null) {
            sISDKClient.cash(activity, activityName, integer, listener);
            MockDynamicIntercept.getInstance().dynamicCheckLog(MockDynamicCheckConstant.FEATURE_PAIR_CASH,
                    Pair.create("account", activityName),
                    Pair.create("money", integer),
                    Pair.create("AllInCashListener", MockDynamicIntercept.isObjectNulll(listener)));
        }
    }

    public static void closeFloat() {
        if (sISDKClient != null) {
            sISDKClient.closeFloat();
            MockDynamicIntercept.getInstance().dynamicCheckLog(MockDynamicCheckConstant.FEATURE_PAIR_CLOSE_FLOAT);
        }
    }

    // Both channel getters return an empty string without a delegate, so callers cannot tell "no
    // channel" from "no delegate".
    public static String getChannel() {
        if (sISDKClient != null) {
            return sISDKClient.getChannel();
        } else {
            return "";
        }
    }

    public static String getChannelSdkVersion() {
        if (sISDKClient != null) {
            return sISDKClient.getChannelSdkVersion();
        } else {
            return "";
        }
    }

    public static boolean exitApp(AllInExitListener listener) {
        if (sISDKClient != null) {
            // The result is kept in a local so the log can run between the delegate call and the
            // return without changing what is returned.
            boolean exitApp = sISDKClient.exitApp(listener);
            MockDynamicIntercept.getInstance().dynamicCheckLog(MockDynamicCheckConstant.FEATURE_PAIR_EXIT_APP,
                    Pair.create("listener", MockDynamicIntercept.isObjectNulll(listener)));
            return exitApp;
        } else {
            return false;
        }
    }

    // Neither switchLogin overload records a dynamic-check log, unlike login.
    public static void switchLogin() {
        if (sISDKClient != null) {
            sISDKClient.switchLogin();
        }
    }

    public static void switchLogin(UserType.Login loginType) {
        if (sISDKClient != null) {
            sISDKClient.switchLogin(loginType);
        }
    }

    // Only the feature is logged here; logoffAccount below also logs whether its listener was
    // null.
    public static void logoff(AllInUserListener userListener) {
        if (sISDKClient != null) {
            sISDKClient.logoff(userListener);
            MockDynamicIntercept.getInstance().dynamicCheckLog(MockDynamicCheckConstant.FEATURE_PAIR_LOGOUT);
        }
    }

    public static void logoffAccount(AllInUserListener userListener) {
        if (sISDKClient != null) {
            sISDKClient.logoffAccount(userListener);
            MockDynamicIntercept.getInstance().dynamicCheckLog(MockDynamicCheckConstant.FEATURE_PAIR_LOGOFF_ACCOUNT,
                    Pair.create("userListener", MockDynamicIntercept.isObjectNulll(userListener)));
        }
    }

    public static void refreshToken(AllInUserListener userListener) {
        if (sISDKClient != null) {
            sISDKClient.refreshToken(userListener);
        }
    }

    public static void enableOverseaPrivacy() {
        if (sISDKClient != null) {
            sISDKClient.enableOverseaPrivacy();
        }
    }

    // Reports false, meaning not enabled, when no delegate exists.
    public static boolean getOverseaPrivacyState(Context context) {
        if (sISDKClient != null) {
            return sISDKClient.getOverseaPrivacyState(context);
        }
        return false;
    }

    public static void setOverseaPrivacyState(Context context, boolean overseaPrivacyState) {
        if (sISDKClient != null) {
            sISDKClient.setOverseaPrivacyState(context, overseaPrivacyState);
        }
    }

    public static void showPrivacyPolicy(Context context) {
        if (sISDKClient != null) {
            sISDKClient.showPrivacyPolicy(context);
        }
    }

    public static void getGameNotice(final NoticeType type, final GameNoticeCallback callback) {
        if (sISDKClient != null) {
            // Logged before delegating, so the record comes before any callback the delegate might
            // invoke synchronously, and it is kept even if getGameNotice throws.
            MockDynamicIntercept.getInstance().dynamicCheckLog(MockDynamicCheckConstant.FEATURE_PAIR_NOTICE_INFO,
                    Pair.create("type", type == null ? "null" : type.name()),
                    Pair.create("callback", MockDynamicIntercept.isObjectNulll(callback)));
            sISDKClient.getGameNotice(type, callback);
        }
    }

    // Forwards to the delegate's showCashList and logs activityName under the key "account", as
    // cash does.
    public static void showCash(Activity activity, String activityName) {
        if (sISDKClient != null) {
            sISDKClient.showCashList(activity, activityName);
            MockDynamicIntercept.getInstance().dynamicCheckLog(MockDynamicCheckConstant.FEATURE_PAIR_CASH_LIST,
                    Pair.create("account", activityName));
        }
    }

    public static void registerFeatures(FeaturesListType featuresListType, Map<String, String> array) {
        if (sISDKClient != null) {
            sISDKClient.registerFeatures(featuresListType, array);
            // Only the type reaches the log; the contents of the map are not recorded.
            MockDynamicIntercept.getInstance().dynamicCheckLog(MockDynamicCheckConstant.FEATURE_PAIR_REGISTER_FEATURE,
                    Pair.create("type", featuresListType == null ? "null" : featuresListType.name()));
        }
    }

    public static void pay(PayModel payModel, AllInPayListener payListener) {
        if (sISDKClient != null) {
            // The delegate receives the wrapper, while the log reports whether the caller's
            // payModel and listener were null.
            AllInPayListener payListener2 = MockDynamicIntercept.getInstance().getAllInPayListenerWrapper(payListener);
            sISDKClient.pay(payModel, payListener2);
            MockDynamicIntercept.getInstance().dynamicCheckLog(MockDynamicCheckConstant.FEATURE_PAIR_PAY,
                    Pair.create("payModel", MockDynamicIntercept.isObjectNulll(payModel)),
                    Pair.create("payListener", MockDynamicIntercept.isObjectNulll(payListener)));
        }
    }

    public static void showUserAgreement(Context context) {
        if (sISDKClient != null) {
            sISDKClient.showUserAgreement(context);
        }
    }

    // Returns false when there is no delegate; the overload taking a params map behaves the same
    // way.
    public static boolean showFeedBackActivity(Activity activity) {
        if (sISDKClient != null) {
            return sISDKClient.showFeedBackActivity(activity);
        }
        return false;
    }

    public static void showGameNoticeDialog(final NoticeType type) {
        // The work is posted through ThreadUtil.executeUI, so this method returns before the
        // dialog is shown. The null check and the log both run inside the Runnable when it
        // executes, not at call time.
        ThreadUtil.executeUI(new Runnable() {
            @Override
            public void run() {
                if (sISDKClient != null) {
                    MockDynamicIntercept.getInstance().dynamicCheckLog(MockDynamicCheckConstant.FEATURE_PAIR_NOTICE_SHOW,
                            Pair.create("type", type == null ? "null" : type.name()));
                    sISDKClient.showGameNoticeDialog(type);
                }
            }
        });
    }

    // Posted to the UI thread like showGameNoticeDialog; url is captured final for the Runnable,
    // and no log is recorded.
    public static void showPrivacyProtocol(final String url) {
        ThreadUtil.executeUI(new Runnable() {
            @Override
            public void run() {
                if (sISDKClient != null) {
                    sISDKClient.showPrivacyProtocol(url);
                }
            }
        });
    }

    public static void login(AllInUserListener userListener) {
        if (sISDKClient != null) {
            sISDKClient.login(userListener);
            MockDynamicIntercept.getInstance().dynamicCheckLog(MockDynamicCheckConstant.FEATURE_PAIR_LOGIN,
                    Pair.create("userListener", MockDynamicIntercept.isObjectNulll(userListener)));
        }
    }

    // Logs before delegating and then returns the delegate's result; false means either that there
    // is no delegate or that the delegate returned false.
    public static boolean login(AllInUserListener userListener, UserType.Login loginType) {
        if (sISDKClient != null) {
            MockDynamicIntercept.getInstance().dynamicCheckLog(MockDynamicCheckConstant.FEATURE_PAIR_LOGIN,
                    Pair.create("userListener", MockDynamicIntercept.isObjectNulll(userListener)),
                    Pair.create("type", loginType == null ? "null" : loginType.name()));
            return sISDKClient.login(userListener, loginType);
        } else {
            return false;
        }
    }

    // Answered by KwaiUserDispatcher without checking for a delegate, so it works the same in mock
    // mode.
    public static boolean isNewUser() {
        return KwaiUserDispatcher.getInstance().isNewUser();
    }

    // The lifecycle forwards below only reach the delegate if the host calls them from its own
    // Activity callbacks; nothing here hooks those callbacks itself.
    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (sISDKClient != null) {
            sISDKClient.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    public static void onNewIntent(Activity activity, Intent intent) {
        if (sISDKClient != null) {
            sISDKClient.onNewIntent(activity, intent);
        }
    }

    public static void onRestart(Activity activity) {
        if (sISDKClient != null) {
            sISDKClient.onRestart(activity);
        }
    }

    // The flag is set only when a delegate exists, so a call made without one leaves later calls
    // free to run. The check and the set are not synchronized.
    public static void onAppAttachBaseContext(Application application) {
        if (sISDKClient != null && !isOnAppAttachBaseContextInvoke) {
            isOnAppAttachBaseContextInvoke = true;
            sISDKClient.onAppAttachBaseContext(application);
        }

    }

    // Guarded the same way as onAppAttachBaseContext, with its own separate flag, so either hook
    // can run once independently of the other.
    public static void onAppCreate(Application application) {
        if (sISDKClient != null && !isOnAppCreateInvoke) {
            isOnAppCreateInvoke = true;
            sISDKClient.onAppCreate(application);
        }
    }

    // Not guarded: every call is forwarded, unlike the two hooks above.
    public static void onAppTerminate() {
        if (sISDKClient != null) {
            sISDKClient.onAppTerminate();

        }
    }

    public static void onRequestPermissionsResult(Activity activity, int requestCode,
                                                  String[] permissions, int[] grantResults) {
        if (sISDKClient != null) {
            sISDKClient.onRequestPermissionsResult(activity, requestCode, permissions,
                    grantResults);

        }
    }

    public static void onAppConfigurationChanged(Configuration newConfig) {
        if (sISDKClient != null) {
            sISDKClient.onAppConfigurationChanged(newConfig);

        }
    }

    public static void onConfigurationChanged(Activity activity, Configuration newConfig) {
        if (sISDKClient != null) {
            sISDKClient.onConfigurationChanged(activity, newConfig);

        }
    }

    // Logged before delegating. The value logged is the listener object itself, not the null
    // marker the other methods use.
    public static void quickJump(String url, QuickJumpListener quickJumpListener) {
        if (sISDKClient != null) {
            MockDynamicIntercept.getInstance().dynamicCheckLog(MockDynamicCheckConstant.FEATURE_PAIR_JUMP,
                    Pair.create("key", url),
                    Pair.create("quickJumpListener", quickJumpListener));
            sISDKClient.quickJump(url, quickJumpListener);
        }
    }

    /**
     * 查询当前市场是否开启跳转
     *
     * @param key                       跳转标示
     * @param quickJumpKeyEnableListener 异步接口
     */
    public static void checkQuickJumpEnable(String key, QuickJumpKeyEnableListener quickJumpKeyEnableListener) {
        // Logs only the feature; the key and the listener are passed on unlogged.
        if (sISDKClient != null) {
            MockDynamicIntercept.getInstance().dynamicCheckLog(MockDynamicCheckConstant.FEATURE_PAIR_JUMP_ENABLE);
            sISDKClient.checkQuickJumpEnable(key, quickJumpKeyEnableListener);
        }

    }

    /**
     * 查询当前市场是否开启跳转
     *
     * @param key                       跳转标示
     * @return true:开启  false:关闭
     */
    @Deprecated
    public static boolean checkQuickJumpEnable(String key) {
        // Starts the listener-based check with a null listener, then immediately returns
        // GameJumpManager's answer for the key. The returned value is whatever that manager holds
        // at this moment, not the outcome of the query just started. Without a delegate it still
        // returns the manager's answer.
        checkQuickJumpEnable(key, null);
        return GameJumpManager.getInstance().checkQuickJumpEnable(key);
    }

    // Shown with an Activity, while closeFloat above takes none; each of these logs only its
    // feature.
    public static void showFloat(Activity context) {
        if (sISDKClient != null) {
            sISDKClient.showFloat(context);
            MockDynamicIntercept.getInstance().dynamicCheckLog(MockDynamicCheckConstant.FEATURE_PAIR_SHOW_FLOAT);
        }
    }

    public static void hideFloat(Activity context) {
        if (sISDKClient != null) {
            sISDKClient.hideFloat(context);
            MockDynamicIntercept.getInstance().dynamicCheckLog(MockDynamicCheckConstant.FEATURE_PAIR_HIDE_FLOAT);
        }
    }

    public static void showAccountCenter(Activity activity) {
        if (sISDKClient != null) {
            sISDKClient.showAccountCenter(activity);
            MockDynamicIntercept.getInstance().dynamicCheckLog(MockDynamicCheckConstant.FEATURE_PAIR_ACCOUNT_CENTER);
        }
    }

    // Calls the delegate's isAccountManagerSupport directly rather than this class's method, so
    // the support value is logged once here and not twice.
    public static void showAccountManager() {
        if (sISDKClient != null) {
            sISDKClient.showAccountManager();
            MockDynamicIntercept.getInstance().dynamicCheckLog(MockDynamicCheckConstant.FEATURE_PAIR_ACCOUNT_MANAGER);
            MockDynamicIntercept.getInstance().dynamicCheckCallbackLog(MockDynamicCheckConstant.FEATURE_PAIR_ACCOUNT_MANAGER, "isAccountManagerSupport",
                    Pair.create("isAccountManagerSupport", sISDKClient.isAccountManagerSupport()));
        }
    }

    // The support flag is logged as a callback value before being returned; false without a
    // delegate.
    public static boolean isAccountManagerSupport() {
        if (sISDKClient != null) {
            boolean isAccountManagerSupport = sISDKClient.isAccountManagerSupport();
            MockDynamicIntercept.getInstance().dynamicCheckCallbackLog(MockDynamicCheckConstant.FEATURE_PAIR_ACCOUNT_MANAGER, "isAccountManagerSupport",
                    Pair.create("isAccountManagerSupport", isAccountManagerSupport));
            return isAccountManagerSupport;
        } else {
            return false;
        }
    }

    // Token and game id both come from KwaiUserDispatcher with no delegate check, so they work
    // even when no delegate is set.
    public static String getGameToken() {
        return KwaiUserDispatcher.getInstance().getGameToken();
    }

    public static String getGameId() {
        return KwaiUserDispatcher.getInstance().getGameId();
    }

    public static void reportScene(String sceneName, String sceneValue) {
        if (sISDKClient != null) {
            sISDKClient.reportScene(sceneName, sceneValue);
        }
    }

    // Only the feature is logged; the contents of model are not recorded.
    public static void reportExtraData(ReportModel model) {
        if (sISDKClient != null) {
            sISDKClient.reportExtraData(model);
            MockDynamicIntercept.getInstance().dynamicCheckLog(MockDynamicCheckConstant.FEATURE_PAIR_REPORT_EXTRA_DATA);
        }
    }

    public static void showProfile(Activity activity, String targetOpenId) {
        if (sISDKClient != null) {
            sISDKClient.showProfile(activity, targetOpenId);
            MockDynamicIntercept.getInstance().dynamicCheckLog(MockDynamicCheckConstant.FEATURE_PAIR_SHOW_PROFILE,
                    Pair.create("targetOpenId", targetOpenId));
        }
    }

    // Overloaded on the last parameter (byte[] image or String key). A bare null literal there
    // matches both overloads, so the call does not compile without a cast.
    public static void shareMessage(Activity activity, String receiverOpenId, String title, String desc, String url, String extra, byte[] imageData) {
        if (sISDKClient != null) {
            sISDKClient.shareMessageToBuddy(activity, receiverOpenId, title, desc, url, extra, imageData);
            MockDynamicIntercept.getInstance().dynamicCheckLog(MockDynamicCheckConstant.FEATURE_PAIR_KWAI_SHARE_MESSAGE);
        }
    }

    public static void shareMessage(Activity activity, String receiverOpenId, String title, String desc, String url, String extra, String imageKey) {
        if (sISDKClient != null) {
            sISDKClient.shareMessageToBuddy(activity, receiverOpenId, title, desc, url, extra, imageKey);
            MockDynamicIntercept.getInstance().dynamicCheckLog(MockDynamicCheckConstant.FEATURE_PAIR_KWAI_SHARE_MESSAGE);
        }
    }

    // Logged before delegating because the delegate's result is returned directly; false without a
    // delegate.
    public static boolean save(Activity activity, File file) {
        if (sISDKClient != null) {
            MockDynamicIntercept.getInstance().dynamicCheckLog(MockDynamicCheckConstant.FEATURE_PAIR_KWAI_SAVE);
            return sISDKClient.save(activity, file);
        } else {
            return false;
        }
    }


    public static void share(Activity activity, File file, String title, String desc) {
        if (sISDKClient != null) {
            sISDKClient.share(activity, file, title, desc);
            MockDynamicIntercept.getInstance().dynamicCheckLog(MockDynamicCheckConstant.FEATURE_PAIR_KWAI_SHARE);
        }
    }

    // Forwards the thirteen caller arguments and appends two more string arguments filled with
    // empty strings. Nothing is logged.
    public static void onCDNResourceDownloadReport(String productId, String modelCode, String downloadUrl, String downloadFileName, DownloadStatusType statusType, String errorMsg, long fileSize, DownloadResourceType updateType, long updateTime, long downloadTime, long costTime, int errorCode, String extraInfo) {
        if (sISDKClient != null) {
            sISDKClient.onCDNResourceDownloadReport(productId, modelCode, downloadUrl, downloadFileName, statusType, errorMsg, fileSize, updateType, updateTime, downloadTime, costTime, errorCode, extraInfo, "", "");

        }
    }

    // Hard-coded in this class and not read from the delegate, so it returns the same value in
    // mock mode.
    public static String getVersion() {
        return "2.1.8";
    }

    public static void getTimeStamp(TimeConvertListener timeConvertListener) {
        if (sISDKClient != null) {
            sISDKClient.getCurrentUTCTime(timeConvertListener);
        }
    }

    // Runs the Runnable once, synchronously, on the caller's thread, with no catching and no
    // repetition; a null runnable throws NullPointerException.
    public static void retry(Runnable runnable) {
        runnable.run();
    }

    // Passes a null listener and records no log, unlike the overload below.
    public static void realNameRegister() {
        if (sISDKClient != null) {
            sISDKClient.realNameRegister(null);
        }
    }

    public static void realNameRegister(AllInRealNameListener allInRealNameListener) {
        if (sISDKClient != null) {
            sISDKClient.realNameRegister(allInRealNameListener);
            MockDynamicIntercept.getInstance().dynamicCheckLog(MockDynamicCheckConstant.FEATURE_PAIR_CERTIFICATION);
        }
    }

    public static void queryAntiAddiction(AllInRealNameListener addictionListener) {
        if (sISDKClient != null) {
            sISDKClient.queryAntiAddiction(addictionListener);
        }
    }

    // Bypasses the delegate and writes through GameLog, so logging works without a delegate. Both
    // overloads record the same feature log.
    public static void printlnLog(ILog.LogLevel logLevel, String msg) {
        GameLog.writeLog(logLevel, msg);
        MockDynamicIntercept.getInstance().dynamicCheckLog(MockDynamicCheckConstant.FEATURE_PAIR_PRINTLOG);
    }



    public static void printlnLog(ILog.LogLevel logLevel, String tag, String msg) {
        GameLog.writeLog(logLevel, tag, msg);
        MockDynamicIntercept.getInstance().dynamicCheckLog(MockDynamicCheckConstant.FEATURE_PAIR_PRINTLOG);
    }

    // Returns a new default AddictionInfo when there is no delegate.
    public static AddictionInfo getAddictionInfo() {
        if (sISDKClient != null) {
            return sISDKClient.getAddictionInfo();
        } else {
            return new AddictionInfo();
        }
    }

    public static boolean showFeedBackActivity(Activity activity, Map<String, String> params) {
        if (sISDKClient != null) {
            return sISDKClient.showFeedBackActivity(activity, params);
        } else {
            return false;
        }
    }

    public static void setChannelParams(Map<String, String> channelParams) {
        if (sISDKClient != null) {
            sISDKClient.setChannelParams(channelParams);
        }
    }

    public static void registerCrashReportParamsListener(KwaiCrashReportParamsListener kwaiCrashReportParamsListener) {
        if (sISDKClient != null) {
            sISDKClient.registerCrashReportParamsListener(kwaiCrashReportParamsListener);
            MockDynamicIntercept.getInstance().dynamicCheckLog(MockDynamicCheckConstant.FEATURE_PAIR_CRASH_LOG_REGISTER);
        }
    }

    // The log keys differ from the parameter names: eventName is logged as "crashType",
    // eventCustomCode as "errorType" and eventTitle as "errorMessage". eventDetail is not logged.
    public static void crashLogReport(String eventName, String eventCustomCode, String eventTitle, String eventDetail) {
        if (sISDKClient != null) {
            sISDKClient.crashLogReport(eventName, eventCustomCode, eventTitle, eventDetail);
            MockDynamicIntercept.getInstance().dynamicCheckLog(MockDynamicCheckConstant.FEATURE_PAIR_CRASH_LOG_REPORT,
                    Pair.create("crashType", eventName),
                    Pair.create("errorType", eventCustomCode),
                    Pair.create("errorMessage", eventTitle));
        }
    }

    // Shares crashLogReport's feature constant, so both calls appear as the same feature in the
    // log; params is not logged.
    public static void reportCustomException(String eventCustomCode, String eventTitle, Map<String, String> params) {
        if (sISDKClient != null) {
            sISDKClient.reportCustomException(eventCustomCode, eventTitle, params);
            MockDynamicIntercept.getInstance().dynamicCheckLog(MockDynamicCheckConstant.FEATURE_PAIR_CRASH_LOG_REPORT,
                    Pair.create("errorType", eventCustomCode),
                    Pair.create("errorMessage", eventTitle));
        }
    }

    public static void getActivitySwitch(KwaiGameGiftActivityType kwaiGameGiftActivityType, KwaiGameActivitySwitchListener kwaiGameActivitySwitchListener) {
        if (sISDKClient != null) {
            // The delegate gets the wrapped listener, and the log reports the type name and
            // whether the original listener was null.
            KwaiGameActivitySwitchListener kwaiGameActivitySwitchListenerWrapper = MockDynamicIntercept.getInstance().getKwaiGameActivitySwitchListenerWrapper(kwaiGameActivitySwitchListener);
            sISDKClient.getActivitySwitch(kwaiGameGiftActivityType, kwaiGameActivitySwitchListenerWrapper);
            MockDynamicIntercept.getInstance().dynamicCheckLog(MockDynamicCheckConstant.FEATURE_PAIR_ACTIVITY_SWITCH,
                    Pair.create("type", kwaiGameGiftActivityType == null ? "null" : kwaiGameGiftActivityType.name()),
                    Pair.create("listener", MockDynamicIntercept.isObjectNulll(kwaiGameActivitySwitchListener)));
        }
    }

    public static void checkGiftActivityStatus(KwaiGameGiftActivityType kwaiGameGiftActivityType, KwaiGameGiftActivityTypeListener kwaiGameGiftActivityTypeListener) {
        if (sISDKClient != null) {
            // Same wrap-then-log pattern as getActivitySwitch, under its own feature constant.
            KwaiGameGiftActivityTypeListener kwaiGameGiftActivityTypeListenerWrapper = MockDynamicIntercept.getInstance().getKwaiGameGiftActivityTypeListenerWrapper(kwaiGameGiftActivityTypeListener);
            sISDKClient.checkGiftActivityStatus(kwaiGameGiftActivityType, kwaiGameGiftActivityTypeListenerWrapper);
            MockDynamicIntercept.getInstance().dynamicCheckLog(MockDynamicCheckConstant.FEATURE_PAIR_CHECK_ACTIVITY_STATUS,
                    Pair.create("type", kwaiGameGiftActivityType == null ? "null" : kwaiGameGiftActivityType.name()),
                    Pair.create("listener", MockDynamicIntercept.isObjectNulll(kwaiGameGiftActivityTypeListener)));
        }
    }

    public static void registerCustomCertUIListener(KwaiGameCertListener kwaiGameCertListener) {
        if (sISDKClient != null) {
            sISDKClient.registerCustomCertUIListener(kwaiGameCertListener);
        }
    }

    // Falls back to DefaultGameCertInfoImpl both when there is no delegate and when the delegate
    // returns null, so this method never returns null.
    public static KwaiGameCertInfo getCertCustomUIInfo() {
        if (sISDKClient != null) {
            KwaiGameCertInfo kwaiGameCertInfoTemp = sISDKClient.getCertCustomUIInfo();
            if (kwaiGameCertInfoTemp != null) {
                return kwaiGameCertInfoTemp;
            }
        }
        return new DefaultGameCertInfoImpl();
    }

    // Falls back only when there is no delegate; a null from the delegate is returned as is,
    // unlike getCertCustomUIInfo.
    public static KwaiGameBindInfo getBindPhoneCustomUIInfo() {
        if (sISDKClient != null) {
            return sISDKClient.getBindPhoneCustomUIInfo();
        } else {
            return new KwaiGameBindInfoImpl();
        }
    }

    // The game-report methods that follow forward their values unchanged, with no range check and
    // no dynamic-check log.
    public static void reportGameTargetFPS(int gameTargetFPS) {
        if (sISDKClient != null) {
            sISDKClient.reportGameTargetFPS(gameTargetFPS);
        }
    }

    public static void reportGameExpandInfo(HashMap<String, String> expandInfo) {
        if (sISDKClient != null) {
            sISDKClient.reportGameExpandInfo(expandInfo);
        }
    }

    public static void reportGamePictureQuality(String gamePictureQuality) {
        if (sISDKClient != null) {
            sISDKClient.reportGamePictureQuality(gamePictureQuality);
        }
    }

    public static void reportGameConsumption(double consumption) {
        if (sISDKClient != null) {
            sISDKClient.reportGameConsumption(consumption);
        }
    }

    public static void reportGameNetworkWithDelayTime(String gameNetwork, String gameNetworkType, String gameNetworkDelay, String gameNetworkCarrier) {
        if (sISDKClient != null) {
            sISDKClient.reportGameNetworkWithDelayTime(gameNetwork, gameNetworkType, gameNetworkDelay, gameNetworkCarrier);
        }
    }

    public static void setRemoteDefaultsValues(HashMap<String, String> defaultValues) {
        if (sISDKClient != null) {
            sISDKClient.setRemoteDefaultsValues(defaultValues);
        }
    }

    // The interval in seconds is passed through as given; this method does not check zero or
    // negative values.
    public static void setRemoteFetchIntervalInSeconds(int s) {
        if (sISDKClient != null) {
            sISDKClient.setRemoteFetchIntervalInSeconds(s);
        }
    }

    public static void remoteFetchAndActive(KwaiRemoteFetchListener kwaiRemoteFetchListener) {
        if (sISDKClient != null) {
            sISDKClient.remoteFetchAndActive(kwaiRemoteFetchListener);
        }
    }

    // Returns an empty string without a delegate, which a caller cannot tell apart from a key
    // whose value is empty.
    public static String getRemoteConfigConfigValue(String key) {
        if (sISDKClient != null) {
            return sISDKClient.getRemoteConfigConfigValue(key);
        } else {
            return "";
        }
    }

    // Without a delegate, a new empty HashMap is created on each call; otherwise the delegate's
    // map is returned as is.
    public static HashMap<String, String> getRemoteConfigAllValues() {
        if (sISDKClient != null) {
            return sISDKClient.getRemoteConfigAllValues();
        } else {
            return new HashMap<>();
        }
    }

    public static boolean showTestSuite(Context context) {
        if (sISDKClient != null) {
            return sISDKClient.showTestSuite(context);
        } else {
            return false;
        }
    }

    // Returns false without a delegate, and the routing and listener methods after it do nothing
    // in that case.
    public static boolean isRNCommunityEnable() {
        if (sISDKClient != null) {
            return sISDKClient.isRNCommunityEnable();
        } else {
            return false;
        }
    }

    public static void rnCommunityRoute(String scene, String paramsMap, IKwaiCommunityRouteListener kwaiCommunityRouteListener) {
        if (sISDKClient != null) {
            sISDKClient.rnCommunityRoute(scene, paramsMap, kwaiCommunityRouteListener);
        }
    }

    public static void registerRNCommunityMessageListener(IKwaiCommunityMessageListener IKwaiCommunityMessageListener) {
        if (sISDKClient != null) {
            sISDKClient.registerRNCommunityMessageListener(IKwaiCommunityMessageListener);
        }
    }

    // Plain forward with no log.
    public static void setWelcomeMessage(String message){
        if (sISDKClient != null) {
            sISDKClient.setWelcomeMessage(message);

        }
    }

    public static void setPermissionListener(PermissionRemindManager.PermissionAgreeClickListener agreeClickListener){
        if (sISDKClient != null){
            // The delegate receives the wrapper; the log reports whether the caller's listener was
            // null.
            PermissionRemindManager.PermissionAgreeClickListener agreeClickListener1 = MockDynamicIntercept.getInstance().getPermissionAgreeClickListenerWrapper(agreeClickListener);
            sISDKClient.setPermissionListener(agreeClickListener1);
            MockDynamicIntercept.getInstance().dynamicCheckLog(MockDynamicCheckConstant.FEATURE_PAIR_PERMISSION_LISTENER,
                    Pair.create("agreeClickListener", MockDynamicIntercept.isObjectNulll(agreeClickListener)));
        }
    }

    // Forwards all four arguments unchanged, with no log.
    public static void gameExtend(String type, String data, String data2, AllInExtendListener extendListener) {
        if (sISDKClient != null) {
            sISDKClient.gameExtend(type, data, data2, extendListener);
        }
    }

    /**
     * 异步查询商品详情，通过ICallback回调
     */
    public static void queryProductDetails(List<String> productIds, boolean inApp, String queryTag, ICallback<List<ProductDetail>> iCallback) {
        // The list, flag and tag go to the delegate unchecked, and results arrive only through
        // iCallback.
        if (sISDKClient != null) {
            sISDKClient.queryProductDetails(productIds, inApp, queryTag, iCallback);
        }
    }

    @Deprecated
    private static void setPublishAppMarket(String market) {
        // Writes straight to GlobalData without consulting the delegate.
        GlobalData.setPublishAppMarket(market);
    }

    public static void setGooglePublicKey(String googlePublicKey) {
        // Stored through DataUtil directly, so the key is set even in mock mode or without a
        // delegate.
        DataUtil.setGooglePublicKey(googlePublicKey);
    }

    public static void uploadLog(String logFileName, LogReportManager.LogUploadListener listener) {
        if (sISDKClient != null) {
            // The file name is logged under the key "flatName" together with a null marker for the
            // listener.
            sISDKClient.uploadLog(logFileName, listener);
            MockDynamicIntercept.getInstance().dynamicCheckLog(MockDynamicCheckConstant.FEATURE_PAIR_UPLOADLOG,
                    Pair.create("flatName", logFileName),
                    Pair.create("logUploadListener", MockDynamicIntercept.isObjectNulll(listener)));
        }
    }

    // Forwarded with no log, unlike most reporting calls.
    public static void trackEvent(int eventType, String eventName, Map<String, Object> params) {
        if (sISDKClient != null) {
            sISDKClient.trackEvent(eventType, eventName, params);
        }
    }

    /** 扫描二维码
     * @param kwaiGameScanQRCodeListener
     */
    public static void scanQRCode(final AllinScanQRCodeListener kwaiGameScanQRCodeListener) {
        if (sISDKClient != null) {
            // Forwarded with no log; the scan result reaches the caller only through the listener.
            sISDKClient.scanQRCode(kwaiGameScanQRCodeListener);
        }
    }

    public static void init(final AllInInitListener kwaiGameListener, String gameName, int[] plugins) {
        // Runs with debug mode off and passes a null upgrade listener to UpdateManager through the
        // five-argument init.
        init(false, kwaiGameListener, gameName, plugins, null);
    }

    public static void init(final AllInInitListener kwaiGameListener, String gameName, int[] plugins, final AllInApkUpgradeListener  allInApkUpgradeListener) {
        // Runs with debug mode off; the upgrade listener is the only difference from the
        // three-argument form.
        init(false, kwaiGameListener, gameName, plugins, allInApkUpgradeListener);
    }

    public static void init(boolean debugmode, final AllInInitListener kwaiGameListener, String gameName, int[] plugins,
                            AllInApkUpgradeListener allInApkUpgradeListener) {
        // Runs before the delegate check, so UpdateManager receives the listener even without a
        // delegate. The overloads that route here pass null, which is handed to UpdateManager in
        // place of any earlier listener.
        UpdateManager.getInstance().setAllinApkUpgradeListener(allInApkUpgradeListener);
        if (sISDKClient != null) {
            // The delegate gets the wrapped init listener; the log below reports only whether the
            // original was null.
            AllInInitListener allinInitListener = MockDynamicIntercept.getInstance().getAllinInitListenerWrapper(kwaiGameListener);
            sISDKClient.init(debugmode, allinInitListener, gameName, plugins);
            // Only the log is affected: the delegate already received the original, possibly null
            // array. For null, Arrays.toString would give "null"; after this step the log shows
            // "[]". An array {1, 2} is logged as "[1, 2]".
            plugins = plugins == null ? new int[]{} : plugins;
            MockDynamicIntercept.getInstance().dynamicCheckLog(MockDynamicCheckConstant.FEATURE_PAIR_INIT,
                    Pair.create("idDebug", debugmode),
                    Pair.create("allInInitListener", MockDynamicIntercept.isObjectNulll(kwaiGameListener)),
                    Pair.create("gameName", gameName),
                    Pair.create("plugins", Arrays.toString(plugins)));
        }
    }

    // This cloud-run overload does not touch UpdateManager, so any upgrade listener set earlier
    // stays in place.
    public static void init(boolean debugmode, final AllInInitListener kwaiGameListener, AllInCloudRunModeListener allInCloudRunModeListener, String gameName, int[] plugins) {
        if (sISDKClient != null) {
            AllInInitListener allinInitListener = MockDynamicIntercept.getInstance().getAllinInitListenerWrapper(kwaiGameListener);
            sISDKClient.init(debugmode, allinInitListener, allInCloudRunModeListener, gameName, plugins);
            // Same normalization as the other init: the log shows "[]" for a null array, while the
            // delegate has already received the original value.
            plugins = plugins == null ? new int[]{} : plugins;
            MockDynamicIntercept.getInstance().dynamicCheckLog(MockDynamicCheckConstant.FEATURE_PAIR_INIT,
                    Pair.create("idDebug", debugmode),
                    Pair.create("allInInitListener", MockDynamicIntercept.isObjectNulll(kwaiGameListener)),
                    Pair.create("gameName", gameName),
                    Pair.create("plugins", Arrays.toString(plugins)));
        }
    }

    public static void init(boolean debugmode, final AllInInitListener kwaiGameListener, String gameName, String gameId, int[] plugins) {
        // The game switch happens before init, so the delegate's init runs after MultiGame has
        // switched to gameId.
        MultiGame.getInstance().switchGame(gameId);
        init(debugmode, kwaiGameListener, gameName, plugins, null);
    }

    public static void init(boolean debugmode, final AllInInitListener kwaiGameListener, String gameName, int[] plugins) {
        // Debug-mode variant without an upgrade listener; it passes null to UpdateManager like the
        // other short forms.
        init(debugmode, kwaiGameListener, gameName, plugins, null);
    }
}
