/*
 * Registration first stores the listener in MyPushManager, so notification taps reach the game
 * even without an implementation, then, when mPush is set, hands it to the implementation and
 * writes a dynamic-check log entry. Subclasses supply initialisation, badge support and change,
 * topic subscription and listener removal.
 */
package com.kwai.common.push;

import android.app.Application;
import android.content.Context;
import android.util.Pair;

import com.kwai.common.mock.dynamiccheck.MockDynamicCheckConstant;
import com.kwai.common.mock.dynamiccheck.MockDynamicIntercept;
import com.kwai.common.task.AllInTaskListener;

/**
 * Holds one process-wide push implementation in mPush, like Share. The static calls go to it and
 * do nothing when none is set; the game's listener is kept for notification taps either way.
 */
public abstract class Push {
    /**
     * Null means no push implementation; then registerPush and unRegisterPush only update
     * MyPushManager.
     */
    protected static Push mPush;

    public abstract void initOnAppCreate(Application app);

    protected abstract boolean isSupportBadgeImpl();

    protected abstract boolean changeBadgeImpl(int badgeNum, AllInTaskListener listener);

    public abstract void registerPushListenerImpl(AllInPushListener listener);

    public abstract void subscribeTopicImpl(Context context, String topicName);

    public abstract void unsubscribeTopicImpl(Context context, String topicName);

    public abstract void unRegisterPushCallListenerImpl();

    public static void registerPush(AllInPushListener listener) {
        MyPushManager.getInstance().setPushListener(listener);
        if (mPush != null) {
            mPush.registerPushListenerImpl(listener);
            // The dynamic-check entry is written only when an implementation received the
            // listener.
            MockDynamicIntercept.getInstance().dynamicCheckLog(MockDynamicCheckConstant.FEATURE_PAIR_PUSH_REGISTER,
                    Pair.create("listener", MockDynamicIntercept.isObjectNulll(listener)));
        }
    }

    public static void unRegisterPush() {
        // Clearing the stored listener first stops taps from reaching the old listener even when
        // no implementation exists.
        MyPushManager.getInstance().setPushListener(null);
        if (mPush != null) {
            mPush.unRegisterPushCallListenerImpl();
            MockDynamicIntercept.getInstance().dynamicCheckLog(MockDynamicCheckConstant.FEATURE_PAIR_PUSH_UNREGISTER);
        }
    }
}
