/*
 * Implements the test-suite entry points. init first checks for a mock build, then for a supported
 * channel ("ks" or "google"), then for privacy consent. It then logs the IDs to whitelist and asks
 * the server whether the device ID is whitelisted, or failing that the game ID. A positive answer
 * starts shake detection, and a shake opens the test dialog; a negative answer tears detection
 * down. In mock builds a floating button opens the dialog instead, and loginStatusChange clears
 * the cached game ID and reruns the whitelist check using the stored context.
 */
package com.kwai.allin.testsuite;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.kwai.allin.testsuite.dynamiccheck.DynamicCheckDialog;
import com.kwai.allin.testsuite.dynamiccheck.DynamicCheckManager;
import com.kwai.common.ActivityLifeCycleListenerImpl;
import com.kwai.common.GlobalData;
import com.kwai.common.KwaiGameSDK;
import com.kwai.common.internal.config.ConfigTask;
import com.kwai.common.internal.log.Flog;
import com.kwai.common.internal.net.KwaiHttp;
import com.kwai.common.login.GameToken;
import com.kwai.common.permission.PermissionRemindManager;
import com.kwai.common.testsuite.ITestSuite;
import com.kwai.common.utils.DataUtil;
import com.kwai.common.utils.PreferenceUtil;
import com.kwai.allin.alive.util.ThreadUtil;
import com.kwai.opensdk.MultiGame;
import com.kwai.opensdk.allin.client.AllInSDKClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 联运SDK辅助测试工具的入口方法在这里实现
 */
public class TestSuiteImpl implements ITestSuite {
    private static final String TAG = "TestSuiteImpl";
    /**
     * Initial capacity for both channel collections, matching the two entries the constructor
     * adds.
     */
    private static final int SUPPORT_CHANNEL_COUNT = 2;

    /**
     * Channels for which the tool may run; DataUtil.getChannel() is checked against this list in
     * init, loginStatusChange and isSupport.
     */
    private final List<String> supportChannels = new ArrayList<>(SUPPORT_CHANNEL_COUNT);
    /**
     * Maps a channel name to the key under which its GameToken is stored, so channel "ks" reads
     * the token saved under "kwai".
     */
    private final Map<String, String> supportChannelsKey = new HashMap<>(SUPPORT_CHANNEL_COUNT);

    /**
     * Result of the most recent whitelist check, written by getWhiteList callbacks and read by
     * isSupport; it stays false until the first answer arrives.
     */
    private boolean isInWhiteList;
    /**
     * Cached game ID; a null or empty value makes getGameId read preferences again, and
     * loginStatusChange sets it to null to force that.
     */
    private String gameId;

    /**
     * Kept so loginStatusChange can rerun the whitelist check; it stays null until init receives a
     * non-null context.
     */
    private Context mContext;
    private TestSuiteShake testSuiteShake;
    /**
     * A single slot shared by the shake path and the floating-button path; stopCheckShake removes
     * whichever listener is stored here.
     */
    private ActivityLifeCycleListenerImpl activityLifeCycleListener;

    public TestSuiteImpl() {
        supportChannels.add("ks");
        supportChannels.add("google");

        supportChannelsKey.put("ks", "kwai");
        supportChannelsKey.put("google", "google");
    }

    private void _init(Context context) {
        Flog.d(TAG, "开启白名单机制判断");
        // 打印提示：将此deviceId添加到后台白名单中
        printAddWhiteListLog(context);
        // Logging runs before the request so the IDs appear in the log even if the check fails or
        // returns false.
        getWhiteList(context);
    }

    private void beginCheckShake(Context context) {
        Flog.d(TAG, "beginCheckShake..............");
        // Returning early keeps repeated positive answers, such as after a login change, from
        // registering a second sensor listener or lifecycle listener.
        if (testSuiteShake != null) {
            return;
        }
        // 摇一摇注册
        testSuiteShake = new TestSuiteShake(context);
        testSuiteShake.setOnShakeListener(new TestSuiteShake.OnShakeListener() {
            @Override
            public void onShake() {
                Flog.d(TAG, "onShake..............");
                showTestSuite(context);
            }
        });
        // Listening starts immediately because the main activity may already be resumed, in which
        // case no onResume callback would arrive to start it.
        testSuiteShake.onResume();
        activityLifeCycleListener = new ActivityLifeCycleListenerImpl() {
            @Override
            public void onPause(Activity activity) {
                super.onPause(activity);
                // Only the main activity's pause and resume stop and restart the sensor; other
                // activities are ignored.
                if (activity == GlobalData.getMainActivity() && testSuiteShake != null) {
                    testSuiteShake.onPause();
                }
            }

            @Override
            public void onResume(Activity activity) {
                super.onResume(activity);
                if (activity == GlobalData.getMainActivity() && testSuiteShake != null) {
                    testSuiteShake.onResume();
                }
            }
        };
        KwaiGameSDK.addActivityLifeCycleListener(activityLifeCycleListener);
    }

    private void beginShowTestSuiteFloat(Context context) {
        // With a main activity present, the floating button is shown 1000 ms later on the UI
        // thread. Otherwise the listener waits for the first resumed activity, shows the button
        // and unregisters itself, so it fires once.
        final Activity mainActivity = GlobalData.getMainActivity();
        if (mainActivity != null) {
            ThreadUtil.executeUIDelay(new Runnable() {
                @Override
                public void run() {
                    showTestSuiteFloat(mainActivity);
                }
            }, 1000L);
        } else {
            activityLifeCycleListener = new ActivityLifeCycleListenerImpl() {
                @Override
                public void onResume(Activity activity) {
                    super.onResume(activity);
                    // The button is attached to GlobalData's main activity, not to the activity
                    // passed into onResume.
                    showTestSuiteFloat(GlobalData.getMainActivity());
                    KwaiGameSDK.removeActivityLifeCycleListener(activityLifeCycleListener);
                }
            };
            KwaiGameSDK.addActivityLifeCycleListener(activityLifeCycleListener);
        }
    }

    private void checkWhiteList(String id, WhiteListCallback callback) {
        // An empty or null ID answers false synchronously without any request; a request failure
        // or null response also answers false.
        if (TextUtils.isEmpty(id)) {
            if (callback != null) {
                callback.onBack(false);
            }
            return;
        }
        // Queries the "DEVELOPER_WHITE_LIST" list for the current parasitic app ID, asking about
        // the given ID.
        KwaiHttp.ins().create(TestSuiteRequest.class).getWhiteList(MultiGame.getInstance().getCurrentParasiticAppId(), "DEVELOPER_WHITE_LIST", id).subscribe(new KwaiHttp.KwaiHttpSubscriber<TestSuiteResponse>() {
            @Override
            public void onFailure(Exception e) {
                Flog.e(TAG, "TestSuiteRequest onFailure:" + e.getMessage());
                if (callback != null) {
                    callback.onBack(false);
                }
            }

            @Override
            public void onResponse(TestSuiteResponse response) {
                if (response != null) {
                    if (callback != null) {
                        // isInWhiteList only returns true when the response's result equals 1.
                        callback.onBack(response.isInWhiteList());
                    }
                } else {
                    if (callback != null) {
                        callback.onBack(false);
                    }
                }
            }
        });
    }

    private String getGameId(Context context) {
        // An empty cached value falls through to a fresh read.
        if (!TextUtils.isEmpty(gameId)) {
            return gameId;
        }
        try {
            GameToken gameToken = PreferenceUtil.getGameToken(context, supportChannelsKey.get(DataUtil.getChannel()));
            // A missing token caches "", which still counts as empty, so the next call tries the
            // read again; an exception returns "" without caching anything.
            gameId = gameToken == null ? "" : gameToken.getGameId();
            return gameId;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    private void getWhiteList(final Context context) {
        final String deviceId = DataUtil.getDeviceId();
        // The check runs in two steps, and the last step decides isInWhiteList. For example, if
        // the device ID is not listed but the game ID is, shaking starts; if neither is listed,
        // stopCheckShake runs.
        checkWhiteList(deviceId, new WhiteListCallback() {
            @Override
            public void onBack(boolean inWhiteList) {
                isInWhiteList = inWhiteList;
                Flog.d(TAG, "设备ID: " + deviceId + " 是否在白名单:" + isInWhiteList);
                if (isInWhiteList) {
                    beginCheckShake(context);
                } else {
                    // The game ID is read inside the callback, so after loginStatusChange resets
                    // it, the newly logged-in user's ID is used.
                    final String gameId = getGameId(context);
                    checkWhiteList(gameId, new WhiteListCallback() {
                        @Override
                        public void onBack(boolean inGameWhiteList) {
                            Flog.d(TAG, "gameId: " + gameId + " 是否在白名单:" + inGameWhiteList);
                            isInWhiteList = inGameWhiteList;
                            if (isInWhiteList) {
                                beginCheckShake(context);
                            } else {
                                stopCheckShake();
                            }
                        }
                    });
                }
            }
        });
    }

    private boolean isPrivateAgree(Context context) {
        // Overseas builds use the overseas privacy state; domestic builds use the agree state only
        // when the privacy dialog is configured to show.
        if (GlobalData.isOverseaEnv()) {
            return PermissionRemindManager.getInstance().getOverseaPrivacyState(context);
        } else {
            // 不展示隐私弹窗时视为已同意
            if (!ConfigTask.isShowPrivacyDialog()) {
                return true;
            }
            return PermissionRemindManager.getInstance().getPrivacyAgreeState();
        }
    }

    private void printAddWhiteListLog(Context context) {
        try {
            final String deviceId = DataUtil.getDeviceId();
            final String gameId = getGameId(context);
            // When both IDs are empty nothing is printed; otherwise the banner lists one ID, or
            // "deviceId or gameId" when both exist.
            if (TextUtils.isEmpty(deviceId) && TextUtils.isEmpty(gameId)) {
                Flog.d(TAG, "deviceId and deviceId is empty");
                return;
            }
            StringBuilder sb = new StringBuilder();
            sb.append("\n");
            sb.append("********如果需要开启Mock检测，请将如下ID添加到后台开发者白名单中********\n");
            boolean flag = false;
            if (!TextUtils.isEmpty(deviceId)) {
                sb.append(deviceId);
                flag = true;
            }
            if (!TextUtils.isEmpty(gameId)) {
                if (flag) sb.append(" or ");
                sb.append(gameId);
            }
            sb.append("\n");
            sb.append("*****************************************************************");
            Flog.d(TAG, sb.toString());
            // The banner is also written with Log.d so it reaches logcat directly, not only
            // through Flog.
            Log.d(TAG, sb.toString());
        } catch (Exception e) {
            e.printStackTrace();
            Flog.d(TAG, e.getMessage());
        }
    }

    private void showTestSuiteFloat(Activity activity) {
        // The floating button's click opens the test suite using the clicked view's context.
        final TestSuiteFloatManager floatManager = TestSuiteFloatManager.getInstance(activity);
        floatManager.setFloatViewClickListener(new TestSuiteFloatManager.FloatViewClickListener() {
            @Override
            public void onClick(View view) {
                showTestSuite(view.getContext());
            }
        });
        floatManager.show();
    }

    private void stopCheckShake() {
        Flog.e(TAG, "stopCheckShake..............");
        try {
            if (testSuiteShake != null) {
                // Pausing and clearing the listener before dropping the reference keeps late
                // sensor events from opening the dialog.
                testSuiteShake.onPause();
                testSuiteShake.setOnShakeListener(null);
            }
            if (activityLifeCycleListener != null) {
                // Removing the lifecycle listener stops a later main-activity resume from
                // re-registering the sensor.
                KwaiGameSDK.removeActivityLifeCycleListener(activityLifeCycleListener);
                activityLifeCycleListener = null;
            }
            // Clearing the reference lets beginCheckShake build a new detector after a later
            // positive check.
            testSuiteShake = null;
        } catch (Exception e) {
            e.printStackTrace();
            Flog.e(TAG, e.getMessage());
        }
    }

    /**
     * 在主线程中执行动态埋点检测
     *
     * @param checkLogJSON checkLogJSON
     */
    @Override
    public void dynamicCheck(final JSONObject checkLogJSON) {
        // The check is posted to the UI thread whatever thread the caller is on; the JSON is
        // passed through unchanged.
        ThreadUtil.executeUI(new Runnable() {
            @Override
            public void run() {
                DynamicCheckManager.getInstance().dynamicCheck(checkLogJSON);
            }
        });
    }

    /**
     * 初始化联运辅助测试工具
     *
     * @param context Context
     */
    @Override
    public void init(Context context) {
        Flog.d(TAG, "begin init...");
        if (context == null) {
            return;
        }

        // The application context is preferred so the stored reference does not hold an activity;
        // the original context is used only when no application context is available.
        mContext = context.getApplicationContext() == null ? context : context.getApplicationContext();

        // Mock builds skip the channel, privacy and whitelist checks and show the floating button
        // instead of using shake detection.
        if (AllInSDKClient.isMock) {
            Flog.d(TAG, "当前是mock母包，显示悬浮框");
            beginShowTestSuiteFloat(context);
            return;
        }

        // 校验 渠道
        if (!supportChannels.contains(DataUtil.getChannel())) {
            Flog.d(TAG, "当前渠道：" + DataUtil.getChannel() + " 不支持辅助测试工具");
            return;
        }

        // 检测是否同意 隐私协议
        if (isPrivateAgree(context)) {
            // Without consent, the whitelist flow is deferred until the privacy listener's onAgree
            // runs.
            _init(context);
        } else {
            PermissionRemindManager.getInstance().setPrivacyAgreeListener(new PermissionRemindManager.PermissionAgreeClickListener() {
                @Override
                public void onAgree() {
                    _init(context);
                }
            });
        }
    }

    /**
     * 是否正在进行动态检测
     */
    @Override
    public boolean isDynamicChecking() {
        return DynamicCheckManager.getInstance().isChecking();
    }

    /**
     * 是否支持辅助测试工具
     */
    @Override
    public boolean isSupport() {
        // In mock builds isInWhiteList is never written, so this stays false.
        return isInWhiteList && supportChannels.contains(DataUtil.getChannel());
    }

    /**
     * 用户登录状态发生变化时，重新检测白名单
     */
    @Override
    public void loginStatusChange() {
        Flog.d(TAG, "loginStatusChange..............");
        if (AllInSDKClient.isMock) {
            return;
        }
        // 校验 渠道
        if (!supportChannels.contains(DataUtil.getChannel())) {
            Flog.d(TAG, "当前渠道：" + DataUtil.getChannel() + " 不支持辅助测试工具");
            return;
        }

        // 重新获取登录用户的GameId 用于白名单判断
        gameId = null;
        // A null mContext means init never got past its null check, so there is nothing to
        // recheck.
        if (mContext == null) {
            return;
        }
        Flog.d(TAG, "用户登录状态发生变化，重新检测是否可以调起辅助测试面板");
        // A positive result keeps any existing detector, since beginCheckShake returns early,
        // while a negative result stops it.
        getWhiteList(mContext);
    }

    /**
     * 显示辅助测试工具
     *
     * @param context context
     */
    @Override
    public boolean showTestSuite(Context context) {
        // The passed context is only null-checked; the dialog itself is always built on the main
        // activity.
        if (context == null) {
            Flog.e(TAG, "showTestSuiteActivity context is null");
            return false;
        }
        if (GlobalData.getMainActivity() != null) {
            Dialog dialog = TestSuiteDialog.getInstance(GlobalData.getMainActivity());
            // While a dynamic check is running, the dynamic-check dialog replaces the regular
            // test-suite dialog.
            if (DynamicCheckManager.getInstance().isChecking()) {
                dialog = DynamicCheckDialog.getInstance(GlobalData.getMainActivity());
            }

            // An already-showing dialog is not shown again, yet the method still returns true.
            if (!dialog.isShowing()) {
                dialog.show();
            } else {
                Flog.e(TAG, "TestSuiteDialog is showing");
            }
        } else {
            Flog.e(TAG, "showTestSuite main activity is null");
            return false;
        }
        return true;
    }

    /**
     * The callback may be invoked synchronously for an empty ID, or later from the HTTP
     * subscriber.
     */
    public interface WhiteListCallback {
        void onBack(boolean inWhiteList);
    }
}
