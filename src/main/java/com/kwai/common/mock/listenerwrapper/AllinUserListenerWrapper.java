/*
 * Wraps the main user listener. Each of its nine callbacks is forwarded to the game's listener,
 * when one is set, and then logged through MockDynamicIntercept with its method name and
 * arguments. The feature key depends on the callback: FEATURE_PAIR_SWITCH_ACCOUNT,
 * FEATURE_PAIR_BIND and FEATURE_PAIR_UNBIND for those three, FEATURE_PAIR_ALLINUSELISTENER for the
 * other six. Every method forwards before it logs, so an exception from the game's listener leaves
 * that call unlogged.
 */
package com.kwai.common.mock.listenerwrapper;

import android.util.Pair;

import com.kwai.common.mock.dynamiccheck.MockDynamicCheckConstant;
import com.kwai.common.mock.dynamiccheck.MockDynamicIntercept;
import com.kwai.common.user.AllInUserListener;
import com.kwai.common.user.account.AccountModel;
import com.kwai.common.user.account.BindResult;

/**
 * Hands each user callback to the game's listener and records it in the dynamic check: bind,
 * unbind and switch-account results under their own features, the rest under the user listener.
 */
public class AllinUserListenerWrapper implements AllInUserListener {
    /**
     * May be null; every callback is then only logged.
     */
    private final AllInUserListener listener;

    public AllinUserListenerWrapper(AllInUserListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSuccess(AccountModel accountModel) {
        if (listener != null) {
            listener.onSuccess(accountModel);
        }
        // The account object goes through isObjectNulll and is not logged as is.
        MockDynamicIntercept.getInstance().dynamicCheckCallbackLog(MockDynamicCheckConstant.FEATURE_PAIR_ALLINUSELISTENER, "onSuccess",
                Pair.create("accountModel", MockDynamicIntercept.isObjectNulll(accountModel)));
    }

    @Override
    public void onSwitchAccount(AccountModel accountModel) {
        if (listener != null) {
            listener.onSwitchAccount(accountModel);
        }
        // Takes the same kind of argument as onSuccess but is logged under its own switch-account
        // feature, not the user listener key.
        MockDynamicIntercept.getInstance().dynamicCheckCallbackLog(MockDynamicCheckConstant.FEATURE_PAIR_SWITCH_ACCOUNT, "onSwitchAccount",
                Pair.create("accountModel", MockDynamicIntercept.isObjectNulll(accountModel)));
    }

    @Override
    public void onError(int code, String msg) {
        if (listener != null) {
            listener.onError(code, msg);
        }
        // Pair.create autoboxes code; msg is logged as given.
        MockDynamicIntercept.getInstance().dynamicCheckCallbackLog(MockDynamicCheckConstant.FEATURE_PAIR_ALLINUSELISTENER, "onError",
                Pair.create("code", code), Pair.create("msg", msg));
    }

    @Override
    public void onQueryResult(String result) {
        if (listener != null) {
            listener.onQueryResult(result);
        }
        // The query result string is logged unchanged.
        MockDynamicIntercept.getInstance().dynamicCheckCallbackLog(MockDynamicCheckConstant.FEATURE_PAIR_ALLINUSELISTENER, "onQueryResult",
                Pair.create("result", result));
    }

    @Override
    public void onCertificationCompletion(int code, String msg) {
        if (listener != null) {
            listener.onCertificationCompletion(code, msg);
        }
        // Same code/msg pair shape as onError, but under its own method name, which keeps the two
        // apart in the log.
        MockDynamicIntercept.getInstance().dynamicCheckCallbackLog(MockDynamicCheckConstant.FEATURE_PAIR_ALLINUSELISTENER, "onCertificationCompletion",
                Pair.create("code", code), Pair.create("msg", msg));
    }

    @Override
    public void onLogout() {
        if (listener != null) {
            listener.onLogout();
        }
        // There are no arguments, so only the feature and the method name are logged.
        MockDynamicIntercept.getInstance().dynamicCheckCallbackLog(MockDynamicCheckConstant.FEATURE_PAIR_ALLINUSELISTENER, "onLogout");
    }

    @Override
    public void onLogoffAccount() {
        if (listener != null) {
            listener.onLogoffAccount();
        }
        // Like onLogout, this logs no pairs.
        MockDynamicIntercept.getInstance().dynamicCheckCallbackLog(MockDynamicCheckConstant.FEATURE_PAIR_ALLINUSELISTENER, "onLogoffAccount");
    }

    @Override
    public void onBindResult(int code, BindResult bindResult) {
        if (listener != null) {
            listener.onBindResult(code, bindResult);
        }
        // code is logged as is, while bindResult goes through isObjectNulll.
        MockDynamicIntercept.getInstance().dynamicCheckCallbackLog(MockDynamicCheckConstant.FEATURE_PAIR_BIND, "onBindResult",
                Pair.create("code", code), Pair.create("bindResult", MockDynamicIntercept.isObjectNulll(bindResult)));
    }

    @Override
    public void onUnBindResult(int code, BindResult bindResult) {
        if (listener != null) {
            listener.onUnBindResult(code, bindResult);
        }
        // Uses the same pair keys as onBindResult; only the feature and the method name tell the
        // two apart.
        MockDynamicIntercept.getInstance().dynamicCheckCallbackLog(MockDynamicCheckConstant.FEATURE_PAIR_UNBIND, "onUnBindResult",
                Pair.create("code", code), Pair.create("bindResult", MockDynamicIntercept.isObjectNulll(bindResult)));
    }
}
