/*
 * Wraps the activity-switch listener: onResult goes to the game's listener, if one is set, and is
 * then logged under FEATURE_PAIR_ACTIVITY_SWITCH.
 */
package com.kwai.common.mock.listenerwrapper;

import android.util.Pair;

import com.kwai.common.mock.dynamiccheck.MockDynamicCheckConstant;
import com.kwai.common.mock.dynamiccheck.MockDynamicIntercept;
import com.kwai.common.user.gift.KwaiGameActivitySwitchListener;

/**
 * Hands the gift-activity switch to the game's listener and records it in the dynamic check.
 */
public class KwaiGameActivitySwitchListenerWrapper implements KwaiGameActivitySwitchListener {
    /**
     * May be null; the flag is then only logged.
     */
    private final KwaiGameActivitySwitchListener listener;

    public KwaiGameActivitySwitchListenerWrapper(KwaiGameActivitySwitchListener listener) {
        this.listener = listener;
    }

    @Override
    public void onResult(boolean activitySwitch) {
        if (listener != null) {
            listener.onResult(activitySwitch);
        }
        // The boolean is autoboxed for the Pair and logged as given, after the game's listener has
        // run.
        MockDynamicIntercept.getInstance().dynamicCheckCallbackLog(MockDynamicCheckConstant.FEATURE_PAIR_ACTIVITY_SWITCH, "onResult",
                Pair.create("activitySwitch", activitySwitch));
    }
}
