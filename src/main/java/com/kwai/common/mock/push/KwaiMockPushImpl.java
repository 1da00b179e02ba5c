/*
 * Provides a mock push backend that reports success for every push operation without contacting
 * any push service. Loading the class installs its single static instance as Push.mPush.
 * Registering stores the listener, reports success at once and, if a live activity exists, shows a
 * dialog whose buttons fire simulated push events. Subscribe, unsubscribe and unregister just
 * report success to whichever listener registration stored last.
 */
package com.kwai.common.mock.push;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.kwai.common.ActivityLifeCycleManager;
import com.kwai.common.internal.log.Flog;
import com.kwai.common.mock.MockSDKClient;
import com.kwai.common.push.AllInPushListener;
import com.kwai.common.push.Push;
import com.kwai.common.task.AllInTaskListener;
import com.kwai.common.utils.KwaiUtil;

public class KwaiMockPushImpl extends Push {

    private static final KwaiMockPushImpl impl = new KwaiMockPushImpl();

    static {
        // Runs when the class is loaded, so the mock becomes the active Push before any caller
        // asks for it. getImpl assigns it again in case mPush was replaced in the meantime.
        Push.mPush = impl;
    }

    public KwaiMockPushImpl() {

    }

    public static KwaiMockPushImpl getImpl() {
        Push.mPush = impl;
        return impl;
    }

    private final String TAG = "KwaiMockPushImpl";

    @Override
    public void initOnAppCreate(Application app) {
        Flog.d(TAG, "call mock initOnAppCreate");
    }

    /**
     * Badges are reported as unsupported, and changeBadgeImpl returns false without calling its
     * listener.
     */
    @Override
    protected boolean isSupportBadgeImpl() {
        return false;
    }

    @Override
    protected boolean changeBadgeImpl(int badgeNum, AllInTaskListener listener) {
        return false;
    }

    /**
     * Passed as the push channel name in every listener callback this class makes.
     */
    private final String PUSH_NAME = "mockPushName";

    /**
     * Shared by the dialog click handlers and by the subscribe, unsubscribe and unregister
     * callbacks. It stays null until registerPushListenerImpl runs in mock mode.
     */
    private AllInPushListener mPushListener;

    @Override
    public void registerPushListenerImpl(AllInPushListener listener) {
        Flog.d(TAG, "call mock registerPush");

        // Outside mock mode this returns before storing the listener, so the later subscribe and
        // unsubscribe calls find no listener and send no callbacks.
        if (!MockSDKClient.isMock()) {
            return;
        }

        mPushListener = listener;
        if (mPushListener != null) {
            // Registration success with code 0 is reported before any dialog appears, so it
            // happens even when no activity is available.
            mPushListener.onRegisterResult(PUSH_NAME, true, 0);
        }

        // The dialog needs a live activity. Without one, the else branch sends a single
        // "notification arrived" event instead.
        Activity activity = ActivityLifeCycleManager.getInstance().getLastActivity();
        if (activity != null && !activity.isFinishing()) {
            final Dialog tipDialog = new Dialog(activity);
            final LinearLayout containerLayout = new LinearLayout(activity);
            containerLayout.setOrientation(LinearLayout.VERTICAL);
            tipDialog.setTitle("push listener");
            for (int i = 0; i < items.length; i++) {
                final Button item = new Button(activity);
                // The button index is stored as the view tag, and the click handler reads it back
                // to choose a callback. Index 0 is pass-through, 1 is arrived, 2 is clicked and 3
                // is token, in the same order as items.
                item.setTag(i);
                item.setGravity(Gravity.CENTER);
                item.setText(items[i]);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        KwaiUtil.dp2px(300), LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(0, KwaiUtil.dp2px(5), 0, KwaiUtil.dp2px(5));
                containerLayout.addView(item, layoutParams);
                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog is dismissed before the callback runs, so it closes even if
                        // the callback throws. A registered null listener makes these calls throw,
                        // and the catch below absorbs that.
                        tipDialog.dismiss();
                        try {
                            int tag = (int) v.getTag();
                            switch (tag) {
                                case 0:
                                    mPushListener.onReceivePassThroughMessage(PUSH_NAME, "mock receive pass, please subpackage test");
                                    break;
                                case 1:
                                    mPushListener.onNotificationMessageArrived(PUSH_NAME, "mock message arrived, please subpackage test");
                                    break;
                                case 2:
                                    mPushListener.onNotificationMessageClicked(PUSH_NAME, "mock message clicked, please subpackage test");
                                    break;
                                case 3:
                                    mPushListener.onTokenAvailable(PUSH_NAME, "mock token available, please subpackage test");
                                    break;
                                default:
                                    break;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });
            }

            tipDialog.addContentView(containerLayout, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT));

            // Tapping outside the dialog closes it without sending any event.
            tipDialog.setCanceledOnTouchOutside(true);
            tipDialog.show();
        } else {
            if (mPushListener != null) {
                mPushListener.onNotificationMessageArrived(PUSH_NAME, "mock message arrived, please subpackage test");
            }
        }
    }

    /**
     * The labels' order must match the switch cases in the click handler, because a button's index
     * decides which event it fires.
     */
    private final String[] items = new String[]{
            "透传消息",
            "通知到达",
            "通知点击",
            "链接成功"};

    @Override
    public void subscribeTopicImpl(Context context, String topicName) {
        Flog.d(TAG, "call mock subscribeTopicImpl");
        // The topic name is ignored; success with code 0 is reported only if a listener was
        // stored.
        if (mPushListener != null) {
            mPushListener.onSubscribeResult(PUSH_NAME, true,  0);
        }
    }

    @Override
    public void unsubscribeTopicImpl(Context context, String topicName) {
        Flog.d(TAG, "call mock unsubscribeTopicImpl");
        if (mPushListener != null) {
            mPushListener.onUnSubscribeResult(PUSH_NAME, true, 0);
        }
    }

    @Override
    public void unRegisterPushCallListenerImpl() {
        Flog.d(TAG, "call mock unRegisterPush");

        // Reports success but keeps mPushListener, so later subscribe calls still receive
        // callbacks.
        if (mPushListener != null) {
            mPushListener.onUnRegisterResult(PUSH_NAME, true, 0);
        }
    }
}
