/*
 * Wraps an init listener: onSuccess and onError each go first to the game's listener, if one is
 * set, and are then logged under FEATURE_PAIR_INIT with their method name and arguments.
 */
package com.kwai.common.mock.listenerwrapper;

import android.util.Pair;

import com.kwai.common.internal.config.AllInInitListener;
import com.kwai.common.mock.dynamiccheck.MockDynamicCheckConstant;
import com.kwai.common.mock.dynamiccheck.MockDynamicIntercept;

/**
 * Hands the init result to the game's listener and records it in the dynamic check.
 */
public class AllinInitListenerWrapper implements AllInInitListener {
    /**
     * May be null; both callbacks are then only logged.
     */
    private final AllInInitListener listener;

    public AllinInitListenerWrapper(AllInInitListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSuccess(String channel) {
        if (listener != null) {
            listener.onSuccess(channel);
        }
        // The channel string is logged as given, null included.
        MockDynamicIntercept.getInstance().dynamicCheckCallbackLog(MockDynamicCheckConstant.FEATURE_PAIR_INIT, "onSuccess",
                Pair.create("channel", channel));
    }

    @Override
    public void onError(int code, String msg) {
        if (listener != null) {
            listener.onError(code, msg);
        }
        // Pair.create autoboxes code to Integer, and msg is logged as given.
        MockDynamicIntercept.getInstance().dynamicCheckCallbackLog(MockDynamicCheckConstant.FEATURE_PAIR_INIT, "onError",
                Pair.create("code", code), Pair.create("msg", msg));
    }
}
