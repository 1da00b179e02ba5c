/*
 * Gates and opens the SDK's feedback and customer-service screens. register() takes a game user id
 * from the params, or falls back to the logged-in uid, and keeps it in static state. It then
 * starts a background passport fetch, and isFeedBackEnable() needs both that registration and the
 * server flag. The show methods either hand off to AllInSDKClient, or fetch passport info on a
 * ThreadUtil worker and then route to a web page or IM chat on the activity's UI thread. Listeners
 * live in a shared copy-on-write list that is handed out by reference.
 */
package com.kwai.opensdk.kwaigame.client.feedback;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Pair;

import com.kwai.allin.annotation.Check;
import com.kwai.allin.annotation.ForCheck;
import com.kwai.allin.annotation.NeedCheck;
import com.kwai.common.internal.config.CommonConfigManager;
import com.kwai.common.internal.config.ConfigTask;
import com.kwai.common.internal.log.Flog;
import com.kwai.common.internal.router.KwaiRouter;
import com.kwai.common.internal.router.KwaiRouterCatalog;
import com.kwai.common.internal.web.bridge.CustomServiceIMBridge;
import com.kwai.common.mock.dynamiccheck.MockDynamicCheckConstant;
import com.kwai.common.mock.dynamiccheck.MockDynamicIntercept;
import com.kwai.common.plugins.router.KwaiUserDispatcher;
import com.kwai.common.user.PassportInfo;
import com.kwai.common.user.UserInfoManager;
import com.kwai.allin.alive.util.ThreadUtil;
import com.kwai.opensdk.allin.client.AllInSDKClient;
import com.kwai.opensdk.kwaigame.internal.task.UserFeedBackStatusTask;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

@NeedCheck
public class AllInFeedBackClient {

    private static final String TAG = "AllInFeedBackClient";
    /**
     * Params key read by register(); its value must parse as a long.
     */
    public static final String EXTRA_GAME_USER_ID = "GAME_USER_ID";

    /**
     * Set to true only by register() after a nonzero id, and never reset in this class, so it
     * stays true for the rest of the process.
     */
    private static boolean sHasRegisterSuccess;


    /**
     * Assigned from the parsed id before the zero check, so a zero registration leaves 0 here,
     * while a parse failure keeps the previous value.
     */
    private static long sGameUserId;
    private static CopyOnWriteArrayList<AllInFeedBackListener> sAllInFeedBackListener = new CopyOnWriteArrayList<>();


    /**
     * Returns the live list, not a copy, so a caller that adds or removes changes what every later
     * reader sees. Copy-on-write lets readers iterate while another thread adds.
     */
    public static List<AllInFeedBackListener> getAllInFeedBackListener() {
        return sAllInFeedBackListener;
    }

    public static long getGameUserId() {
        return sGameUserId;
    }

    /**
     * 服务端 + 注册情况 决定是否要开启反馈能力
     */
    public static boolean isFeedBackEnable() {
        Flog.v(TAG, " isFeedBackEnable server config:" + CommonConfigManager.isFeedBackEnable()
                + " gameUserId" + sGameUserId);
        return CommonConfigManager.isFeedBackEnable() && sHasRegisterSuccess;
    }

    /**
     * 判断是否开启 联系cp 能力
     */
    public static boolean isSupportCustomServiceChatPage() {
        String url = ConfigTask.getCustomServiceIMUrl();
        return !TextUtils.isEmpty(url);
    }



    /**
     * 判断是否开启 联系cp 能力
     */
    public static boolean isSupportCustomServicePage() {
        // 插桩
        MockDynamicIntercept.getInstance().dynamicCheckLog(MockDynamicCheckConstant.FEATURE_PAIR_FEEDBACK_SUPPORT);

        String url = ConfigTask.getCustomServiceUrl();
        return !TextUtils.isEmpty(url);
    }


    /**
     * 注册反馈功能
     */
    @ForCheck(current = "register_feedback", expect = "register_feedback", function = "register_feedback", model = "\u53cd\u9988")
    public static void register(Map<String, String> params){
        Check.write("{\"expect\":[\"register_feedback\"],\"current\":\"register_feedback\",\"_method\":\"register\",\"function\":\"register_feedback\",\"model\":\"\u53cd\u9988\"}");

        // Null or empty params do nothing, which leaves any earlier registration in place.
        if (params != null && params.size() > 0) {
            try {
                String gameUserId = params.get(EXTRA_GAME_USER_ID);
                // An empty or "0" id falls back to the logged-in user's uid. For example,
                // {GAME_USER_ID: "0"} with uid 12345 registers 12345.
                if (TextUtils.isEmpty(gameUserId) || "0".equals(gameUserId)) {
                    gameUserId = String.valueOf(KwaiUserDispatcher.getInstance().getUserInfo().getUid());
                }
                // A non-numeric value throws NumberFormatException here, which is caught below, so
                // the success flag stays as it was.
                sGameUserId = Long.parseLong(gameUserId);
                if(sGameUserId == 0) {
                    Flog.e(TAG, "invalid uid");
                    return;
                }
                KwaiUserDispatcher.getInstance().setGameUserId(String.valueOf(sGameUserId));
                // The flag is set before the background passport fetch finishes, so
                // isFeedBackEnable() can report true while passport info is still pending.
                sHasRegisterSuccess = true;
                ThreadUtil.execute(new Runnable() {
                    @Override
                    public void run() {
                        // When the config switch is off, an empty PassportInfo is still stored, so
                        // onLoginSuccess runs after the dispatcher holds a passport object either
                        // way.
                        PassportInfo passportInfo = new PassportInfo();
                        if (ConfigTask.isFeedBackEnable()) {
                            passportInfo = UserInfoManager.requestPassportInfo(String.valueOf(sGameUserId),
                                    KwaiUserDispatcher.getInstance().getUserInfo().getGame_id(), KwaiUserDispatcher.getInstance().getGameToken());
                        }
                        KwaiUserDispatcher.getInstance().setPassportInfo(passportInfo);
                        UserFeedBackStatusTask.getInstance().onLoginSuccess();
                    }
                });
            } catch (Exception e) {
                // Logs the raw param value at verbose level; the exception is not rethrown to the
                // caller.
                Flog.v(TAG, " register error ," + params.get(EXTRA_GAME_USER_ID));
            }

        }
    }

    public static void setAllInFeedBackListener(AllInFeedBackListener listener) {
        // The contains check makes adding the same listener twice a no-op.
        if (!sAllInFeedBackListener.contains(listener)) {
            sAllInFeedBackListener.add(listener);
        }
    }

    /**
     * 跳转到自定义页面
     */
    public static boolean showCustomFeedbackPage(final Activity activity) {
        // Checks only the server flag, not sHasRegisterSuccess, unlike isFeedBackEnable().
        if (!CommonConfigManager.isFeedBackEnable()) {
            return false;
        } else {
            // A result of true only means the task was queued. An empty feedback URL found later
            // ends the task with no page shown.
            ThreadUtil.execute(new Runnable() {
                @Override
                public void run() {
                    String url = ConfigTask.getFeedbackUrl();
                    if(TextUtils.isEmpty(url)) {
                        return;
                    }
                    // The network fetch runs off the UI thread. Its result is stored in the
                    // dispatcher before the page request is posted back to the activity's UI
                    // thread.
                    PassportInfo passportInfo = UserInfoManager.requestPassportInfo(String.valueOf(KwaiUserDispatcher.getInstance().getUserInfo().getUid()),
                            KwaiUserDispatcher.getInstance().getUserInfo().getGame_id(), KwaiUserDispatcher.getInstance().getGameToken());
                    KwaiUserDispatcher.getInstance().setPassportInfo(passportInfo);
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            KwaiRouter.getInstance().get(KwaiRouterCatalog.ACTIVITY_WEB).with("extra_url", url)
                                    .with("extra_title", "").with("extra_need_show_title", true).request();
                        }
                    });
                }
            });
            return true;
        }
    }

    /**
     * 跳转到自定义IM页面
     */
    public static void showCustomServiceChatPage(final Activity activity, final String groupId, final String groupName) {
        // Gives no result to the caller. An empty customer-service chat URL ends the task without
        // opening the chat.
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                String url = ConfigTask.getCustomServiceIMUrl();
                if(TextUtils.isEmpty(url)) {
                    return;
                }
                PassportInfo passportInfo = UserInfoManager.requestPassportInfo(String.valueOf(KwaiUserDispatcher.getInstance().getUserInfo().getUid()),
                        KwaiUserDispatcher.getInstance().getUserInfo().getGame_id(), KwaiUserDispatcher.getInstance().getGameToken());
                KwaiUserDispatcher.getInstance().setPassportInfo(passportInfo);
                activity.runOnUiThread(new Runnable() {
                   @Override 
                    public void run() {
                       // The activity only supplies the UI thread here. The chat bridge gets the
                       // group id and name plus an empty third argument.
                       new CustomServiceIMBridge().showChatPage(groupId, groupName, "");
                   }
                });
            }
        });
    }

    /**
     * 跳转到自定义页面
     */
    public static boolean showCustomServicePage(final Activity activity) {
        // Unlike showCustomFeedbackPage, no config flag is checked first, and true is returned
        // whatever the queued task later finds.
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                String url = ConfigTask.getCustomServiceUrl();

                // Logged before the empty check, so an empty URL is still recorded.
                MockDynamicIntercept.getInstance().dynamicCheckLog(MockDynamicCheckConstant.FEATURE_PAIR_SHOW_SERVICE_PAGE,
                        new Pair<String, Object>("url", url));
                if(TextUtils.isEmpty(url)) {
                    return;
                }
                PassportInfo passportInfo = UserInfoManager.requestPassportInfo(String.valueOf(KwaiUserDispatcher.getInstance().getUserInfo().getUid()),
                        KwaiUserDispatcher.getInstance().getUserInfo().getGame_id(), KwaiUserDispatcher.getInstance().getGameToken());
                KwaiUserDispatcher.getInstance().setPassportInfo(passportInfo);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        KwaiRouter.getInstance().get(KwaiRouterCatalog.ACTIVITY_WEB).with("extra_url", url)
                                .with("extra_title", "").with("extra_need_show_title", true).request();
                    }
                });
            }
        });


        return true;
    }

    /**
     * 跳转预置反馈页面
     */
    public static boolean showUserFeedback(Activity acitvity) {
        // The flag is computed once and used both for the log and for the decision, so the log
        // matches the outcome.
        boolean isFeedBackEnable = isFeedBackEnable();
        // 插桩
        MockDynamicIntercept.getInstance().dynamicCheckLog(MockDynamicCheckConstant.FEATURE_PAIR_SHOW_FEED_BACK);
        MockDynamicIntercept.getInstance().dynamicCheckCallbackLog(MockDynamicCheckConstant.FEATURE_PAIR_SHOW_FEED_BACK, "isFeedBackEnable",
                new Pair<String, Object>("isFeedBackEnable",
                        isFeedBackEnable));

        if (!isFeedBackEnable) {
            return false;
        }
        return AllInSDKClient.showFeedBackActivity(acitvity);
    }


    /**
     * Uses the same gating as the one-argument overload, then passes params through to
     * AllInSDKClient.
     */
    public static boolean showUserFeedback(Activity activity,
                                           Map<String, String> params) {
        boolean isFeedBackEnable = isFeedBackEnable();
        // 插桩
        MockDynamicIntercept.getInstance().dynamicCheckLog(MockDynamicCheckConstant.FEATURE_PAIR_SHOW_FEED_BACK );
        MockDynamicIntercept.getInstance().dynamicCheckCallbackLog(MockDynamicCheckConstant.FEATURE_PAIR_SHOW_FEED_BACK,
                "isFeedBackEnable",
                new Pair<String, Object>("isFeedBackEnable", isFeedBackEnable));

        if (!isFeedBackEnable) {
            return false;
        }
        return AllInSDKClient.showFeedBackActivity(activity, params);
    }


    /**
     * Routes at once on the calling thread, with no feedback gating, no passport refresh and no
     * extra_title, and always returns true.
     */
    public static boolean showWebPage(Activity activity, String url) {
        KwaiRouter.getInstance().get(KwaiRouterCatalog.ACTIVITY_WEB).with("extra_url", url)
                .with("extra_need_show_title", true).request();
        return true;
    }

}
