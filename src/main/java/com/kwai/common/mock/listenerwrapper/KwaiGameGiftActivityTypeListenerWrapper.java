/*
 * Wraps the gift-activity status listener: onResult goes first to the game's listener, when one is
 * set, and is then logged under FEATURE_PAIR_CHECK_ACTIVITY_STATUS.
 */
package com.kwai.common.mock.listenerwrapper;

import android.util.Pair;

import com.kwai.common.mock.dynamiccheck.MockDynamicCheckConstant;
import com.kwai.common.mock.dynamiccheck.MockDynamicIntercept;
import com.kwai.common.user.gift.KwaiGameGiftActivityTypeListener;

/**
 * Hands the gift-activity status to the game's listener and records it in the dynamic check.
 */
public class KwaiGameGiftActivityTypeListenerWrapper implements KwaiGameGiftActivityTypeListener {
    /**
     * May be null; results are then only logged.
     */
    private final KwaiGameGiftActivityTypeListener listener;

    public KwaiGameGiftActivityTypeListenerWrapper(KwaiGameGiftActivityTypeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onResult(int code, String message, boolean result) {
        if (listener != null) {
            listener.onResult(code, message, result);
        }
        // The three arguments are logged as separate pairs in call order (code, message, result).
        // code and result are autoboxed.
        MockDynamicIntercept.getInstance().dynamicCheckCallbackLog(MockDynamicCheckConstant.FEATURE_PAIR_CHECK_ACTIVITY_STATUS, "onResult",
                Pair.create("code", code), Pair.create("message", message), Pair.create("result", result));
    }
}
