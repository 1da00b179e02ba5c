package com.kwai.common.mock;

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
import com.kwai.opensdk.allin.client.AllInSDKClient;
import com.kwai.opensdk.allin.client.ISDKClient;
import com.kwai.opensdk.allin.client.listener.AllInCloudRunModeListener;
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

    @Override
    public void onAppCreate(Application application) {
    }

    @Override
    public void onAppAttachBaseContext(Application application) {
    }

    @Override
    public void onAppTerminate() {
    }

    @Override
    public void onAppConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public boolean apiAvailable(String apiName) {
        return false;
    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
    }

    @Override
    public void onRestart(Activity activity) {
    }

    @Override
    public void registerFeatures(FeaturesListType type, Map<String, String> extraData) {
    }

    @Override
    public void init(boolean isRelease, AllInInitListener listener, String appId, int[] orientation) {
    }

    @Override
    public void init(boolean isRelease, AllInInitListener listener, AllInCloudRunModeListener cloudRunModelListener, String appId, int[] orientation) {
    }

    @Override
    public boolean login(AllInUserListener listener, UserType.Login loginType) {
        return false;
    }

    @Override
    public void login(AllInUserListener listener) {
    }

    @Override
    public void logoff(AllInUserListener listener) {
    }

    @Override
    public void logoffAccount(AllInUserListener listener) {
    }

    @Override
    public void refreshToken(AllInUserListener listener) {
    }

    @Override
    public void switchLogin() {
    }

    @Override
    public boolean bind() {
        return false;
    }

    @Override
    public boolean bind(UserType.Login loginType) {
        return false;
    }

    @Override
    public void showAccountCenter(Activity activity) {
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
        return null;
    }

    @Override
    public String getChannelSdkVersion() {
        return null;
    }

    @Override
    public void setWelcomeMessage(String wording) {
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
    }

    @Override
    public void queryAntiAddiction(AllInRealNameListener listener) {
    }

    @Override
    public AddictionInfo getAddictionInfo() {
        return null;
    }

    @Override
    public void realNameRegister(AllInRealNameListener listener) {
    }

    @Override
    public KwaiGameBindInfo getBindPhoneCustomUIInfo() {
        return null;
    }

    @Override
    public void bindUserAccount(UserType.Login type) {
    }

    @Override
    public void checkQuickJumpEnable(String key, QuickJumpKeyEnableListener callback) {
    }

    @Override
    public void quickJump(String key, QuickJumpListener listener) {
    }

    @Override
    public KwaiGameCertInfo getCertCustomUIInfo() {
        return null;
    }

    @Override
    public void getActivitySwitch(KwaiGameGiftActivityType type, KwaiGameActivitySwitchListener listener) {
    }

    @Override
    public void gameExtend(String cmd, String key, String value, AllInExtendListener listener) {
    }

    @Override
    public void checkGiftActivityStatus(KwaiGameGiftActivityType type, KwaiGameGiftActivityTypeListener listener) {
    }

    @Override
    public boolean isAccountManagerSupport() {
        return false;
    }

    @Override
    public void showAccountManager() {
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
    }

    @Override
    public void closeFloat() {
    }

    @Override
    public void hideFloat(Activity activity) {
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
    }

    @Override
    public boolean exitApp(AllInExitListener listener) {
        return false;
    }

    @Override
    public void enableOverseaPrivacy() {
    }

    @Override
    public void setOverseaPrivacyState(Context context, boolean agreed) {
    }

    @Override
    public boolean getOverseaPrivacyState(Context context) {
        return false;
    }

    @Override
    public void getGameNotice(NoticeType type, GameNoticeCallback callback) {
    }

    @Override
    public void showGameNoticeDialog(NoticeType type) {
    }

    @Override
    public void setPermissionListener(PermissionRemindManager.PermissionAgreeClickListener listener) {
    }

    @Override
    public void trackEvent(int eventId, String eventName, Map<String, Object> params) {
    }

    @Override
    public void showUserAgreement(Context activity) {
    }

    @Override
    public void showPrivacyPolicy(Context activity) {
    }

    @Override
    public void showPrivacyProtocol(String protocol) {
    }

    @Override
    public void scanQRCode(AllinScanQRCodeListener listener) {
    }

    @Override
    public boolean showTestSuite(Context context) {
        return false;
    }

    @Override
    public void uploadLog(String token, LogReportManager.LogUploadListener clickListener) {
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
    }

    @Override
    public void switchLogin(UserType.Login login) {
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
