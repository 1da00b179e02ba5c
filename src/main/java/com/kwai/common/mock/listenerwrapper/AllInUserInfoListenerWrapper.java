/*
 * Wraps a user-info listener: onResult goes to the game's listener, if one is set, and is then
 * logged under FEATURE_PAIR_GET_USER_INFO.
 */
package com.kwai.common.mock.listenerwrapper;

import android.util.Pair;

import com.kwai.common.mock.dynamiccheck.MockDynamicCheckConstant;
import com.kwai.common.mock.dynamiccheck.MockDynamicIntercept;
import com.kwai.common.user.AllInUserInfoListener;
import com.kwai.common.user.User;

/**
 * Hands the user info to the game's listener and records the answer in the dynamic check.
 */
public class AllInUserInfoListenerWrapper implements AllInUserInfoListener {
    /**
     * May be null; the answer is then only logged.
     */
    private final AllInUserInfoListener listener;

    public AllInUserInfoListenerWrapper(AllInUserInfoListener listener) {
        this.listener = listener;
    }

    @Override
    public void onResult(User user) {
        if (listener != null) {
            listener.onResult(user);
        }
        // The user goes through isObjectNulll and is not logged as is. If the game's listener
        // throws, this step is skipped.
        MockDynamicIntercept.getInstance().dynamicCheckCallbackLog(MockDynamicCheckConstant.FEATURE_PAIR_GET_USER_INFO, "onResult",
                Pair.create("user", MockDynamicIntercept.isObjectNulll(user)));
    }
}
