/*
 * Wraps a pay listener. Each pay callback first goes to the game's listener, if one is set, and is
 * then logged to MockDynamicIntercept under FEATURE_PAIR_PAY with the callback name and its
 * arguments.
 */
package com.kwai.common.mock.listenerwrapper;

import android.util.Pair;

import com.kwai.common.mock.dynamiccheck.MockDynamicCheckConstant;
import com.kwai.common.mock.dynamiccheck.MockDynamicIntercept;
import com.kwai.common.pay.AllInPayListener;
import com.kwai.common.pay.model.PayResultModel;

/**
 * Hands each pay result to the game's listener and records it in the dynamic check.
 */
public class AllInPayListenerWrapper implements AllInPayListener {
    /**
     * May be null; each callback is then only logged.
     */
    private final AllInPayListener listener;

    public AllInPayListenerWrapper(AllInPayListener listener) {
        this.listener = listener;
    }

    @Override
    public void finish(PayResultModel result) {
        if (listener != null) {
            listener.finish(result);
        }
        // Runs after the game's listener, so if that listener throws, this step is never reached.
        // The result goes through isObjectNulll and is not logged as is.
        MockDynamicIntercept.getInstance().dynamicCheckCallbackLog(MockDynamicCheckConstant.FEATURE_PAIR_PAY, "finish",
                Pair.create("payResultModel", MockDynamicIntercept.isObjectNulll(result)));
    }

    @Override
    public void onError(int code, String msg) {
        if (listener != null) {
            listener.onError(code, msg);
        }
        MockDynamicIntercept.getInstance().dynamicCheckCallbackLog(MockDynamicCheckConstant.FEATURE_PAIR_PAY, "onError",
                Pair.create("code", code), Pair.create("msg", msg));
    }
}
