/*
 * Looks up the jump config item for a string key and carries out its action: a direct jump, a
 * chain of image dialogs for photo rules, or an app-market prompt. quickJump fetches the config on
 * a worker thread and then routes the item on the UI thread. dispatchJumpAction opens an external
 * app, an in-app WebView or an in-app target, and then calls showNextJumpDetailConfig to move to
 * the next photo rule. The singleton keeps the chain's state in shared fields: the photo item, the
 * current rule holder, the open dialog and a deferred advance task. Every outcome goes through
 * QuickJumpListenerWrapper, which reports it and then forwards it to the caller on the UI thread.
 */
package com.kwai.common.quickjump;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;

import com.kwai.common.AppForegroundStatusManager;
import com.kwai.common.FeaturesListType;
import com.kwai.common.GlobalData;
import com.kwai.common.internal.config.ConfigTask;
import com.kwai.common.internal.log.Flog;
import com.kwai.common.internal.manager.ResourceManager;
import com.kwai.common.internal.report.SDKReport;
import com.kwai.common.internal.view.LoadingView;
import com.kwai.common.internal.web.AllInWebViewClient;
import com.kwai.common.internal.web.AllInWebViewClientListener;
import com.kwai.common.internal.web.AllInWebViewConfig;
import com.kwai.common.internal.web.model.AllInWebViewOrientation;
import com.kwai.common.internal.web.model.AllInWebViewShareOption;
import com.kwai.common.internal.web.model.AllInWebViewWindowStyle;
import com.kwai.common.option.GameJumpConfigBean;
import com.kwai.common.plugins.router.KwaiUserDispatcher;
import com.kwai.common.utils.BitmapUtil;
import com.kwai.common.utils.DataUtil;
import com.kwai.common.view.TipDialog;
import com.kwai.opensdk.allin.client.AllInSDKClient;
import com.kwai.opensdk.kwaigame.client.feedback.AllInFeedBackClient;
import com.kwai.allin.alive.util.ThreadUtil;

import java.util.HashMap;
import java.util.List;

public class GameJumpManager {
    String TAG = GameJumpManager.class.getSimpleName();
    /**
     * Forwarded to the caller as 0, but QuickJumpListenerWrapper writes it as "1" in the callback
     * report.
     */
    public static final int ERROR_CODE_SUCCESS = 0;
    public static final int ERROR_CODE_ERROR = -4001;
    public static final int ERROR_CODE_CONFIG_ERROR = -400;
    public static final int ERROR_CODE_JUMP_TYPE_UNSUPPORT = -401;
    public static final int ERROR_CODE_JUMP_LINK_EMPTY = -405;
    public static final int ERROR_CODE_USER_CANCEL = -406;
    public static final int ERROR_CODE_JUMP_LINK_OPEN_ERROR = -407;
    public static final int ERROR_CODE_NET_ERROR = -408;
    /**
     * Sent only for IN_APP jumps: 200 while a photo chain still has rules after the current one,
     * 201 for the last rule or for a non-photo item.
     */
    public static final int ERROR_CODE_SUCCESS_INAPP_NEXT = 200;
    public static final int ERROR_CODE_SUCCESS_INAPP_COMPLETE = 201;
    /**
     * Same text as the literal passed with ERROR_CODE_CONFIG_ERROR in quickJump.
     */
    public static final String ERROR_MSG_NO_MATCHING_KEY = "no matching key";
    public static final String ERROR_MSG_NO_NET_ERROR = "net error";
    private static final String MSG_JUMP_SUCCESS = "jump success";
    private static final String MSG_JUMP_CANCEL = "user cancel";
    /**
     * Listener captured by registerForegroundChangeListener so that the next photo rule can still
     * report to the caller after an external app was opened; unregisterForegroundChangeListener
     * resets it to null.
     */
    private QuickJumpListenerWrapper cacheListenerWrapper;
    /**
     * Delayed task posted after an external jump that advances the photo chain if the app has not
     * left and returned to the foreground first; it is removed on any foreground change and by
     * releaseJumpConfig.
     */
    Runnable mAutoShowNextTask;
    /**
     * Spinner shown while a rule's image downloads; performPhotosJump removes any earlier one
     * before showing a new one.
     */
    private LoadingView loadingView = null;
    /**
     * close_type values for the dialog-close report: 1 when the user closed the dialog, 2 when the
     * SDK closed it as part of a jump or a release.
     */
    public static final int CLOSE_TYPE_USER = 1;
    private static final int CLOSE_TYPE_SDK = 2;
    /**
     * Photo item whose jump_rules are being stepped through; set only for PHOTOS_JUMP in quickJump
     * and cleared by releaseJumpConfig, so getNextJumpDetailHolder returns null outside a photo
     * chain.
     */
    GameJumpConfigBean.GameJumpItemBean mJumpConfBean;
    /**
     * Rule currently on screen, with its list index; getNextJumpDetailHolder uses it to find the
     * successor.
     */
    private JumpDetailBeanHolder mCurrentDetailBeanHolder;
    /**
     * Image dialog currently built for a photo rule; null between rules.
     */
    private GameJumpImageDialog mJumpImageDialog;

    /**
     * Resumes the photo chain once the user comes back from an external app opened by jumpApps.
     */
    private AppForegroundStatusManager.AppForegroundChangeListener foregroundChangeListener = new AppForegroundStatusManager.AppForegroundChangeListener() {

        @Override
        public void onForegroundChanged(boolean isForeground, int type, long duration, Activity activity) {
            Flog.d(TAG, "onForegroundChanged: isForeground:" + isForeground + " activity:" + activity);
            // Any change cancels the 3-second fallback, so leaving for the other app stops the
            // timer and the chain waits for the return to the foreground.
            if (mAutoShowNextTask != null) {
                ThreadUtil.removeTask(mAutoShowNextTask);
            }
            if (isForeground) {
                // Runs before the unregister call because that call sets cacheListenerWrapper to
                // null.
                showNextJumpDetailConfig(cacheListenerWrapper);
                unregisterForegroundChangeListener();
            }
        }

    };

    private GameJumpManager() {
    }

    /**
     * Holder-class idiom: the JVM creates INSTANCE once, on the first getInstance call, with
     * class-init thread safety.
     */
    private static class GameJumpManagerHolder {
        private static GameJumpManager INSTANCE = new GameJumpManager();
    }

    public static GameJumpManager getInstance() {
        return GameJumpManagerHolder.INSTANCE;
    }

    /**
     * Numbers match GameJumpItemBean.getFunction_type(): 0 direct jump, 1 chain of image rules, 2
     * app-market dialog.
     */
    public enum FunctionType {
        DIRECT_JUMP(0),
        PHOTOS_JUMP(1),
        APP_MARKET_JUMP(2);

        public int getType() {
            return functionType;
        }

        int functionType;

        FunctionType(int type) {
            functionType = type;
        }

    }

    /**
     * Numbers match JumpDetailBean.getJump_type(); the outer class reads the private jumpType
     * field directly when it compares them.
     */
    public enum JumpType {
        IN_APP_JUMP(1),
        OUT_APP_JUMP(2),
        H5_JUMP(3),
        NO_JUMP(4);

        private int jumpType;

        JumpType(int type) {
            jumpType = type;
        }
    }

    /**
     * 是否允许快速跳转
     */
    @Deprecated
    public boolean checkQuickJumpEnable(String key) {
        // Runs on the caller's thread and makes no request: getQuickJumpBean with a null config
        // falls back to the cached config and then to ConfigTask.
        Flog.w(TAG, "方法已经弃用 checkQuickJumpEnable: key: " + key);
        GameJumpConfigBean.GameJumpItemBean jumpBean = getQuickJumpBean(key, null);
        if (jumpBean == null) {
            return false;
        }
        //图片跳转
        if (FunctionType.PHOTOS_JUMP.functionType == jumpBean.getFunction_type()) {
            // A photo item counts as usable when it has at least one rule; any other item needs a
            // non-empty jump_link.
            return !jumpBean.getJump_rules().isEmpty();
        }
        return !TextUtils.isEmpty(jumpBean.getJump_detail().getJump_link());
    }

    /**
     * 是否存在对应 key 的跳转配置
     */
    public void checkQuickJumpEnable(String key, QuickJumpKeyEnableListener listener) {
        Flog.d(TAG, "checkQuickJumpEnable: key: " + key + " listener: " + listener);
        // Same test as the deprecated overload, but it first makes a synchronous config request
        // off the UI thread and answers on the UI thread; a null listener gets no answer.
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                GameJumpConfigBean configBean = getQuickConfBeanSync(key);
                GameJumpConfigBean.GameJumpItemBean jumpBean = getQuickJumpBean(key, configBean);
                ThreadUtil.executeUI(new Runnable() {
                    @Override
                    public void run() {
                        if (jumpBean == null) {
                            if (listener != null) {
                                listener.onKeyEnable(false);
                            }
                            return;
                        }
                        if (FunctionType.PHOTOS_JUMP.functionType == jumpBean.getFunction_type()) {
                            if (listener != null) {
                                listener.onKeyEnable(!jumpBean.getJump_rules().isEmpty());
                            }
                        } else {
                            GameJumpConfigBean.GameJumpItemBean.JumpDetailBean jumpDetailBean = jumpBean.getJump_detail();
                            if (listener != null) {
                                listener.onKeyEnable(!TextUtils.isEmpty(jumpDetailBean.getJump_link()));
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * 快跳（跳转指定页面）
     */
    public void quickJump(final String key, final QuickJumpListener listener) {
        Flog.d(TAG, "quickJump invoke key: " + key);
        HashMap<String, String> reportMap = new HashMap<>();
        reportMap.put("jumpkey", key);
        // Records every call, including calls whose key matches no item.
        SDKReport.report("allin_sdk_kwaijump_call", reportMap);
        // The config is fetched on a worker thread. The item found for the key is handled on the
        // UI thread, which shows dialogs and answers the listener, routed by function_type.
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                GameJumpConfigBean configBean = getQuickConfBeanSync(key);
                GameJumpConfigBean.GameJumpItemBean jumpBean = getQuickJumpBean(key, configBean);
                ThreadUtil.executeUI(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Each call gets its own wrapper, so callback reports carry the key of
                            // the call that produced them.
                            QuickJumpListenerWrapper listenerWrapper = new QuickJumpListenerWrapper(listener, key);
                            // Ends an earlier photo chain: its dialog is dismissed with
                            // CLOSE_TYPE_SDK, its pending advance is cancelled and mJumpConfBean
                            // is cleared before the new item is handled.
                            releaseJumpConfig();
                            if (jumpBean == null) {
                                // ERROR_CODE_CONFIG_ERROR serves for an unknown key and for a photo item without
                                // rules.
                                listenerWrapper.result(ERROR_CODE_CONFIG_ERROR, "no matching key");
                                Flog.d(TAG, "key: " + key + " config is empty");
                                return;
                            }
                            Flog.d(TAG, "quickJump: jumpBean: " + jumpBean.toString());
                            final int function_type = jumpBean.getFunction_type();
                            if (FunctionType.DIRECT_JUMP.functionType == function_type) {
                                // A direct item has no next rule because mJumpConfBean stays null,
                                // so the showNextJumpDetailConfig calls made inside the dispatch
                                // find nothing to show.
                                dispatchJumpAction(key, function_type, jumpBean.getJump_detail(), listenerWrapper);
                            } else if (FunctionType.PHOTOS_JUMP.functionType == function_type) {
                                if (jumpBean.getJump_rules().isEmpty()) {
                                    listenerWrapper.result(ERROR_CODE_CONFIG_ERROR, "no matching key");
                                    Flog.d(TAG, "key: " + key + " jumpRules is empty");
                                    return;
                                }
                                // Must be set before showNextJumpDetailConfig, which reads it to
                                // pick rule 0 of this item.
                                mJumpConfBean = jumpBean;
                                showNextJumpDetailConfig(listenerWrapper);
                            } else if (FunctionType.APP_MARKET_JUMP.functionType == function_type) {
                                final String jumpLink = jumpBean.getJump_detail().getJump_link();
                                Activity activity = getActivity();
                                // Without a live activity the dialog is skipped and a non-empty
                                // link opens at once; an empty link ends with
                                // ERROR_CODE_JUMP_LINK_EMPTY from jumpApps.
                                if (activity == null || TextUtils.isEmpty(jumpLink)) {
                                    jumpApps(jumpLink, true, listenerWrapper);
                                    return;
                                }
                                dialogShowReport(jumpBean.getJump_detail(), key, function_type);
                                // The title resource is a format string that receives the game
                                // name.
                                String title = String.format(ResourceManager.getString(activity, "allin_quick_jump_market_title"), DataUtil.getGameName());
                                String message = ResourceManager.getString(activity, "allin_quick_jump_market_msg");
                                String confirm = ResourceManager.getString(activity, "allin_quick_jump_market_confirm");
                                // For a logged-in user the feedback feature is registered with
                                // GAME_USER_ID "0" before the dialog can offer feedback.
                                if (KwaiUserDispatcher.getInstance().isLoginSuccess()) {
                                    HashMap<String, String> map = new HashMap<>();
                                    map.put("GAME_USER_ID", "0");
                                    AllInSDKClient.registerFeatures(FeaturesListType.FEED_BACK, map);
                                }
                                // The cancel text stays empty unless feedback is enabled.
                                String cancel = "";
                                if (AllInFeedBackClient.isFeedBackEnable()) {
                                    cancel = ResourceManager.getString(activity, "allin_quick_jump_market_cancel");
                                }
                                final Activity activity2 = activity;
                                // First listener: opens the link. Second: opens feedback. Third: reports
                                // ERROR_CODE_USER_CANCEL. The first two log CLOSE_TYPE_SDK and the third logs
                                // CLOSE_TYPE_USER. Passing -1 leaves repeat_check out of the report.
                                TipDialog.showTipWithoutIcon(activity, title, message, confirm, cancel, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        jumpApps(jumpLink, true, listenerWrapper);
                                        dialogClickReport(jumpBean.getJump_detail(), key, function_type);
                                        dialogDismissReport(key, function_type, CLOSE_TYPE_SDK, -1);
                                    }
                                }, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialogClickReport(jumpBean.getJump_detail(), key, function_type);
                                        AllInSDKClient.showFeedBackActivity(activity2, new HashMap());
                                        dialogDismissReport(key, function_type, CLOSE_TYPE_SDK, -1);
                                    }
                                }, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (listenerWrapper != null) {
                                            listenerWrapper.result(ERROR_CODE_USER_CANCEL, "user cancel");
                                        }
                                        dialogDismissReport(key, function_type, CLOSE_TYPE_USER, -1);
                                    }
                                });
                            } else {
                                // Any function_type other than 0, 1 or 2.
                                listenerWrapper.result(ERROR_CODE_JUMP_TYPE_UNSUPPORT, "jump type unsupport");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    /**
     * Sends the dialog-close event; callers pass -1 to leave out repeat_check.
     */
    public void dialogDismissReport(String key, int functionType, int close_type, int repeat_check) {
        HashMap<String, String> reportMap = new HashMap<>();
        reportMap.put("jumpkey", key);
        reportMap.put("function_type", String.valueOf(functionType));
        reportMap.put("close_type", String.valueOf(close_type));
        // Only positive values are sent: the image dialog passes 1 or 2 from isRepeatCheck, while
        // the market dialog passes -1, which is dropped.
        if (repeat_check > 0) {
            reportMap.put("repeat_check", String.valueOf(repeat_check));
        }
        SDKReport.report("allin_sdk_kwaijump_dialog_close", reportMap);
    }

    /**
     * Exposure event; jump_img_name is added only for photo rules, since only those carry a rule
     * name.
     */
    final void dialogShowReport(GameJumpConfigBean.GameJumpItemBean.JumpDetailBean detailBean, String key, int functionType) {
        HashMap report = new HashMap<>();
        report.put("jumpkey", key);
        report.put("function_type", String.valueOf(functionType));
        if (detailBean != null) {
            report.put("jump_type", detailBean.getJump_type());
            if (functionType == FunctionType.PHOTOS_JUMP.functionType) {
                report.put("jump_img_name", detailBean.getJump_rule_name());
            }
        }
        SDKReport.report("allin_sdk_kwaijump_dialog_show", report);
    }

    /**
     * Same fields as dialogShowReport plus jump_link; dispatchJumpAction sends it for every jump
     * type except NO_JUMP.
     */
    final void dialogClickReport(GameJumpConfigBean.GameJumpItemBean.JumpDetailBean detailBean, String key, int functionType) {
        HashMap report = new HashMap<>();
        report.put("jumpkey", key);
        report.put("function_type", String.valueOf(functionType));
        if (detailBean != null) {
            report.put("jump_type", detailBean.getJump_type());
            if (functionType == FunctionType.PHOTOS_JUMP.functionType) {
                report.put("jump_img_name", detailBean.getJump_rule_name());
            }
            report.put("jump_link", detailBean.getJump_link());
        }
        SDKReport.report("allin_sdk_kwaijump_dialog_click", report);
    }

    /**
     * Returns the main activity only while it is not finishing, so dialogs and the WebView are
     * never attached to a finishing activity.
     */
    final Activity getActivity() {
        Activity activity = GlobalData.getMainActivity();
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        return activity;
    }

    /**
     * Central step of the photo chain: closes the current dialog, moves the holder to the next
     * rule and shows it; once getNextJumpDetailHolder returns null, performPhotosJump returns at
     * once.
     */
    final void showNextJumpDetailConfig(QuickJumpListenerWrapper listener) {
        // dismiss here does not set a close type, so the dismiss report takes whatever close type
        // the dialog already holds.
        if (mJumpImageDialog != null && mJumpImageDialog.isShowing()) {
            mJumpImageDialog.dismiss();
        }
        mJumpImageDialog = null;
        mCurrentDetailBeanHolder = getNextJumpDetailHolder();
        performPhotosJump(mCurrentDetailBeanHolder, listener);
    }

    /**
     * Picks the rule to show after mCurrentDetailBeanHolder. Example with rules [A, B, C]: with no
     * holder it returns A at index 0; with A at index 0 it returns B at index 1 marked not last;
     * with B it returns C marked last; with C at index 2 nextIndex 3 is out of range, so it
     * returns null.
     */
    private JumpDetailBeanHolder getNextJumpDetailHolder() {
        if (mJumpConfBean != null) {
            List<GameJumpConfigBean.GameJumpItemBean.JumpDetailBean> details = mJumpConfBean.getJump_rules();
            //首次跳转
            if (mCurrentDetailBeanHolder == null || !mCurrentDetailBeanHolder.getConfKey().equals(mJumpConfBean.getConf_key())) {
                if (!details.isEmpty()) {
                    GameJumpConfigBean.GameJumpItemBean.JumpDetailBean jumpDetailBean = details.get(0);
                    return new JumpDetailBeanHolder(mJumpConfBean.getConf_key(), mJumpConfBean.getFunction_type(), jumpDetailBean, 0);
                }
            } else {
                //下一个跳转
                for (int index = 0; index < details.size(); index++) {
                    GameJumpConfigBean.GameJumpItemBean.JumpDetailBean bean = details.get(index);
                    //跳转配置和当前的跳转配置的name一样的，去后一个
                    if (mCurrentDetailBeanHolder.getJumpDetailBean().getJump_rule_name().equals(bean.getJump_rule_name())) {
                        if (index >= mCurrentDetailBeanHolder.getIndex()) {
                            int nextIndex = index + 1;
                            if (nextIndex < details.size()) {
                                return new JumpDetailBeanHolder(mJumpConfBean.getConf_key(), mJumpConfBean.getFunction_type(),
                                        details.get(nextIndex).setLast(nextIndex == details.size() - 1), nextIndex);
                            }
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Carries out one rule's action and, for most outcomes, moves the photo chain on through
     * showNextJumpDetailConfig, directly or from jumpApps or jumpH5 on failure.
     */
    final void dispatchJumpAction(String key, int functionType, GameJumpConfigBean.GameJumpItemBean.JumpDetailBean jumpDetailBean, QuickJumpListenerWrapper listener) {
        int jumpType = jumpDetailBean.getJump_type();
        final String scheme = jumpDetailBean.getJump_link();
        Flog.d(TAG, "dispatchJumpAction：" + (jumpDetailBean != null ? jumpDetailBean.toString() : ""));
        //记录跳转配置
        if (JumpType.NO_JUMP.jumpType != jumpType) {
            dialogClickReport(jumpDetailBean, key, functionType);
        }
        if (JumpType.OUT_APP_JUMP.jumpType == jumpType) {
            // The successful external path does not advance here; jumpApps registers the
            // foreground listener and the 3-second timer, which advance later.
            jumpApps(scheme, false, listener);
        } else if (JumpType.H5_JUMP.jumpType == jumpType) {
            jumpH5(scheme, listener);
        } else if (JumpType.IN_APP_JUMP.jumpType == jumpType) {
            if (listener != null) {
                // A non-last photo rule reports 200 so the caller knows more rules may follow; a
                // direct item or the last rule reports 201.
                if (functionType == FunctionType.PHOTOS_JUMP.functionType && !jumpDetailBean.isLast()) {
                    listener.result(ERROR_CODE_SUCCESS_INAPP_NEXT, jumpDetailBean.getJump_link());
                } else {
                    listener.result(ERROR_CODE_SUCCESS_INAPP_COMPLETE, jumpDetailBean.getJump_link());
                }
            }
            // The next photo rule shows; after the last one, getNextJumpDetailHolder finds no next
            // index, so this call only closes the dialog and ends the chain.
            showNextJumpDetailConfig(listener);
        } else {
            // A NO_JUMP rule gets no result and no advance; its dialog stays open because the
            // click handler skips dismiss for it.
            if (JumpType.NO_JUMP.jumpType != jumpType) {
                if (listener != null) {
                    listener.result(ERROR_CODE_JUMP_TYPE_UNSUPPORT, "jump type unsupport");
                }
                showNextJumpDetailConfig(listener);
            }
        }
    }

    /**
     * Resets the photo-chain state; mJumpImageDialog is cleared only when it is showing.
     */
    final void releaseJumpConfig() {
        mJumpConfBean = null;
        if (mAutoShowNextTask != null) {
            ThreadUtil.removeTask(mAutoShowNextTask);
        }
        if (mJumpImageDialog != null && mJumpImageDialog.isShowing()) {
            // Marks the close as SDK-driven before dismiss so the dismiss listener reports
            // close_type 2.
            mJumpImageDialog.setCloseType(CLOSE_TYPE_SDK);
            mJumpImageDialog.dismiss();
            mJumpImageDialog = null;
        }
    }

    /**
     * Opens a URI with ACTION_VIEW; empty links and launch failures return false, report an error
     * and advance the photo chain.
     */
    protected boolean jumpApps(String scheme, boolean backMaxVersion, QuickJumpListenerWrapper listenerWrapper) {
        try {
            // Example: an APP_MARKET item with an empty jump_link ends here with -405 and "jump
            // link is null".
            if (TextUtils.isEmpty(scheme)) {
                if (listenerWrapper != null) {
                    listenerWrapper.result(ERROR_CODE_JUMP_LINK_EMPTY, "jump link is null");
                }
                showNextJumpDetailConfig(listenerWrapper);
                Flog.d(TAG, "jumpApps scheme is empty");
                return false;
            } else {
                Flog.d(TAG, "jumpApps: scheme: " + scheme);
                Application application = GlobalData.getContext();
                // The start uses the Application context, so FLAG_ACTIVITY_NEW_TASK is required to
                // launch from outside an activity.
                Intent intent = new Intent("android.intent.action.VIEW");
                Uri uri = Uri.parse(scheme);
                intent.setData(uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                application.startActivity(intent);
                // Success is reported as soon as startActivity returns, before the other app is
                // shown; the chain then waits for the return to the foreground or the 3-second
                // timeout.
                if (listenerWrapper != null) {
                    listenerWrapper.result(ERROR_CODE_SUCCESS, MSG_JUMP_SUCCESS);
                }
                //注册后台监听器
                registerForegroundChangeListener(listenerWrapper);
                return true;
            }
        } catch (Exception e) {
            if (listenerWrapper != null) {
                listenerWrapper.result(ERROR_CODE_JUMP_LINK_OPEN_ERROR, "jump link open error");
            }
            showNextJumpDetailConfig(listenerWrapper);
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Opens the link in a full-screen in-app WebView; the chain advances when the WebView is
     * destroyed, or at once if the activity or the link is unusable.
     */
    protected boolean jumpH5(String scheme, QuickJumpListenerWrapper listener) {
        Activity activity = getActivity();
        if (activity == null) {
            if (listener != null) {
                listener.result(ERROR_CODE_ERROR, "activity is null");
            }
            showNextJumpDetailConfig(listener);
            Flog.d(TAG, "dispatchJumpAction: activity is null");
            return false;
        }
        AllInWebViewConfig allInWebViewConfig = new AllInWebViewConfig();
        allInWebViewConfig.setWindowStyle(AllInWebViewWindowStyle.FullScreen);
        // Orientation follows the current screen shape: a display wider than it is tall opens the
        // page in landscape.
        allInWebViewConfig.setOrientation(activity.getResources().getDisplayMetrics().widthPixels > activity.getResources().getDisplayMetrics().heightPixels ? AllInWebViewOrientation.Landscape : AllInWebViewOrientation.Portrait);

        AllInWebViewClient webViewClient = new AllInWebViewClient(activity, allInWebViewConfig, new AllInWebViewClientListener() {
            @Override
            public void onDestroy() {
                Flog.d(TAG, "onDestroy");
                // Closing the page moves the photo chain to its next rule.
                showNextJumpDetailConfig(listener);
            }

            @Override
            public boolean shouldDenyRequest(AllInWebViewClient webViewClient, String url) {
                return false;
            }

            @Override
            public void didStartLoad(AllInWebViewClient webViewClient) {
                Flog.d(TAG, "didStartLoad");
            }

            @Override
            public void didFinishLoad(AllInWebViewClient webViewClient) {
                Flog.d(TAG, "didFinishLoad");
            }

            @Override
            public void initWebSetting(AllInWebViewClient webViewClient, WebSettings webSettings) {
                Flog.d(TAG, "initWebSetting");
            }

            @Override
            public void didClickWebViewShareOption(AllInWebViewClient webViewClient, AllInWebViewShareOption shareOption) {
                Flog.d(TAG, "didClickWebViewShareOption");
            }
        });
        // Only links beginning with "http" open, which covers both http and https; other schemes
        // report -407.
        if (!TextUtils.isEmpty(scheme) && scheme.startsWith("http")) {
            webViewClient.openUrl(scheme);
            if (listener != null) {
                listener.result(ERROR_CODE_SUCCESS, "success");
            }
            return true;
        } else {
            if (listener != null) {
                listener.result(ERROR_CODE_JUMP_LINK_OPEN_ERROR, "jump link open error");
            }
            showNextJumpDetailConfig(listener);
            return false;
        }
    }

    /**
     * Makes a synchronous config request, so it must not run on the UI thread; the key is only
     * checked for emptiness and is not sent with the request.
     */
    public GameJumpConfigBean getQuickConfBeanSync(String key) {
        if (TextUtils.isEmpty(key)) {
            Flog.d(TAG, "quickJump key is null");
            return null;
        }
        return QuickJumpModel.getInstance().requestSyncJumpConfig();
    }

    /**
     * Finds the item whose conf_key equals key. Config sources are tried in order: the passed
     * config if it succeeded, then the model's cached config if it succeeded, then ConfigTask's
     * config.
     */
    final GameJumpConfigBean.GameJumpItemBean getQuickJumpBean(String key, GameJumpConfigBean configBean) {
        if (TextUtils.isEmpty(key)) {
            Flog.d(TAG, "quickJump key is null");
            return null;
        }
        //请求配置
        if (configBean == null || !configBean.isSuccess()) {
            configBean = QuickJumpModel.getInstance().getCacheConfigBean();
        }
        if (configBean == null || !configBean.isSuccess()) {
            // The last fallback is not checked with isSuccess; only an empty item list rejects it.
            configBean = ConfigTask.getGameJumpConfig();
        }
        if (configBean == null || configBean.getGameJumpConfWrapper().isEmpty()) {
            Flog.d(TAG, "quickJump config is null");
            return null;
        }
        //寻找匹配的跳转配置
        GameJumpConfigBean.GameJumpItemBean goalBean = null;
        // With duplicate conf_key entries the first one in the list wins; no match returns null.
        for (GameJumpConfigBean.GameJumpItemBean item : configBean.getGameJumpConfWrapper()) {
            if (key.equals(item.getConf_key())) {
                goalBean = item;
                break;
            }
        }
        return goalBean;
    }

    @SuppressLint("WrongConstant")
    protected static boolean isIntentAvailable(Context context, Intent intent) {
        final PackageManager mgr = context.getPackageManager();
        List<ResolveInfo> list = mgr.queryIntentActivities(intent, PackageManager.GET_ACTIVITIES);
        return list != null && list.size() > 0;
    }

    /**
     * Shows one photo rule as an image dialog once its bitmap loads. A rule that is blocked, over
     * its exposure limit, has no image or fails to load is skipped by moving straight to the next
     * rule.
     */
    private void performPhotosJump(JumpDetailBeanHolder holder, QuickJumpListenerWrapper listenerWrapper) {
        if (holder == null) {
            Flog.d(TAG, "performPhotosJump: detailBean is null");
            return;
        }
        GameJumpConfigBean.GameJumpItemBean.JumpDetailBean detailBean = holder.getJumpDetailBean();
        final String key = holder.getConfKey();
        // Storage key for the "don't show again" flag and the exposure count of this rule, as
        // built by getJumpSPKey.
        final String jumpKey = getJumpSPKey(key, detailBean.getJump_rule_name());
        // Respects the "don't show again" flag stored by the check listener below.
        if (!QuickJumpModel.getInstance().canShow(jumpKey)) {
            showNextJumpDetailConfig(listenerWrapper);
            Flog.d(TAG, "performPhotosJump: not show today:" + jumpKey);
            return;
        }
        // The count is compared only for rules with isExposureLimit; it rises each time the dialog
        // is actually shown.
        if (detailBean.isExposureLimit() && QuickJumpModel.getInstance().isReachExposureLimit(jumpKey, detailBean.getJump_count())) {
            showNextJumpDetailConfig(listenerWrapper);
            Flog.d(TAG, "performPhotosJump: reach exposure limit:" + jumpKey);
            return;
        }
        final int functionType = holder.getFunctionType();
        String imageUrl = detailBean.getImage_link();
        if (TextUtils.isEmpty(imageUrl)) {
            Flog.d(TAG, "image link is null");
            showNextJumpDetailConfig(listenerWrapper);
            return;
        }
        final GameJumpConfigBean.GameJumpItemBean.JumpDetailBean finalDetailBean = detailBean;
        Flog.d(TAG, "performPhotosJump:" + detailBean.toString());
        //下载图片并展示
        Activity activity = getActivity();
        try {
            // Removes any earlier spinner so that only one is on screen; without an activity no
            // spinner is shown, but the image is still requested.
            if (null != loadingView) {
                loadingView.removeSelf();
            }
            if (activity != null) {
                loadingView = LoadingView.show(activity, true);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // The dialog is built only after the image arrives; until then the previous dialog is gone
        // and the spinner covers the wait.
        BitmapUtil.requestBitmap(imageUrl, new BitmapUtil.BitmapListener() {
            @Override
            public void handleBitmap(Bitmap bitmap) {
                if (loadingView != null) {
                    // The spinner is removed 500 ms later, and the delayed task removes whichever
                    // view the loadingView field holds at that moment.
                    ThreadUtil.executeUIDelay(new Runnable() {
                        @Override
                        public void run() {
                            loadingView.removeSelf();
                        }
                    }, 500);
                }
                if (bitmap != null) {
                    try {
                        // Guards against a dialog that an overlapping request opened first.
                        if (mJumpImageDialog != null && mJumpImageDialog.isShowing()) {
                            mJumpImageDialog.dismiss();
                        }
                        mJumpImageDialog = new GameJumpImageDialog(getActivity());
                        mJumpImageDialog.setBitmap(bitmap).setCheckLayoutVisibility(finalDetailBean.isPopShow())
                                .setClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Close type is set before dismiss so the dismiss report
                                        // reads 2.
                                        mJumpImageDialog.setCloseType(CLOSE_TYPE_SDK);
                                        // NO_JUMP rules keep the dialog open on click;
                                        // dispatchJumpAction then does nothing for them.
                                        if (mJumpImageDialog != null && finalDetailBean.getJump_type() != JumpType.NO_JUMP.jumpType) {
                                            mJumpImageDialog.dismiss();
                                        }
                                        dispatchJumpAction(key, functionType, finalDetailBean, listenerWrapper);
                                    }
                                }).setProxyDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                // Reports every dismissal, whether from the user, a click or
                                // showNextJumpDetailConfig, with repeat_check 1 when the repeat
                                // box is checked and 2 otherwise.
                                if (dialog instanceof GameJumpImageDialog) {
                                    GameJumpImageDialog gameJumpImageDialog = (GameJumpImageDialog) dialog;
                                    dialogDismissReport(key, functionType, gameJumpImageDialog.getCloseType(), gameJumpImageDialog.isRepeatCheck() ? 1 : 2);
                                }

                            }
                        }).setCheckListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Saves the checkbox selection under conf_key:rule_name, which
                                // canShow reads on later runs.
                                QuickJumpModel.getInstance().saveNotShowKeyToSP(getJumpSPKey(key, finalDetailBean.getJump_rule_name()), v.isSelected());
                            }
                        });
                        // Cancelling with back or an outside touch reports -406 but still moves on
                        // to the next rule.
                        mJumpImageDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                if (listenerWrapper != null) {
                                    listenerWrapper.result(ERROR_CODE_USER_CANCEL, MSG_JUMP_CANCEL);
                                }
                                showNextJumpDetailConfig(listenerWrapper);
                            }
                        });
                        mJumpImageDialog.show();
                        // The exposure count rises only after show succeeds, so failed or skipped
                        // rules do not count.
                        if (detailBean.isExposureLimit()) {
                            QuickJumpModel.getInstance().increaseExposureCount(getJumpSPKey(key, finalDetailBean.getJump_rule_name()));
                        }
                        dialogShowReport(detailBean, key, functionType);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A failure while building or showing the dialog skips to the next rule
                        // instead of stopping the chain.
                        showNextJumpDetailConfig(listenerWrapper);
                    }
                } else {
                    // A null bitmap is treated as a failed download and the rule is skipped.
                    showNextJumpDetailConfig(listenerWrapper);
                }
            }
        });
    }

    /**
     * Joins conf_key and rule name with a colon; for example "daily" and "banner1" give
     * "daily:banner1".
     */
    private String getJumpSPKey(String key, String name) {
        return key + ":" + name;
    }

    /**
     * Arms both ways of resuming after an external jump: the foreground listener and a 3-second
     * fallback task. The task posted by an earlier call is removed first, so only one is pending.
     */
    private void registerForegroundChangeListener(QuickJumpListenerWrapper listenerWrapper) {
        this.cacheListenerWrapper = listenerWrapper;
        if (mAutoShowNextTask != null) {
            ThreadUtil.removeTask(mAutoShowNextTask);
        }
        // On timeout the listener is unregistered first so that a later foreground change does not
        // advance the chain a second time.
        mAutoShowNextTask = new Runnable() {

            @Override
            public void run() {
                Flog.d(TAG, "registerForegroundChangeListener:");
                unregisterForegroundChangeListener();
                showNextJumpDetailConfig(cacheListenerWrapper);
            }
        };
        ThreadUtil.executeUIDelay(mAutoShowNextTask,
                3000);
        AppForegroundStatusManager.getInstance().registerForegroundChangeListener(foregroundChangeListener);
    }

    /**
     * Clears cacheListenerWrapper together with the registration.
     */
    private void unregisterForegroundChangeListener() {
        AppForegroundStatusManager.getInstance().unregisterForegroundChangeListener(foregroundChangeListener);
        cacheListenerWrapper = null;
    }

    /**
     * Wraps the caller's listener so that each result is reported with its key and then delivered
     * on the UI thread; a null real listener only gets the report.
     */
    static class QuickJumpListenerWrapper implements QuickJumpListener {
        private QuickJumpListener realListener;
        private String key;

        public QuickJumpListenerWrapper(QuickJumpListener listener, String key) {
            this.realListener = listener;
            this.key = key;
        }

        @Override
        public void result(int errorCode, String errorMsg) {
            HashMap<String, String> reportMap = new HashMap<>();
            // Only the reported value changes (0 becomes 1); the real listener receives the
            // original errorCode.
            int realCode = errorCode;
            if (errorCode == ERROR_CODE_SUCCESS) {
                realCode = 1;
            }
            reportMap.put("error_msg", errorMsg);
            reportMap.put("jumpkey", this.key);
            reportMap.put("result", realCode + "");
            SDKReport.report("allin_sdk_kwaijump_callback", reportMap);
            // Delivery is posted to the UI thread even when result is already called there, so the
            // caller hears back after the current step completes.
            ThreadUtil.executeUI(new Runnable() {
                @Override
                public void run() {
                    if (realListener != null) {
                        realListener.result(errorCode, errorMsg);
                    }
                }
            });

        }
    }
}
