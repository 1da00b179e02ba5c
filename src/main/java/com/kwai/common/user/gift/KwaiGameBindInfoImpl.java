/*
 * Fallback that reports each bind action as unsupported through the route the caller uses: the
 * given listeners for the gift list and the verify code, and the dispatcher's user listener for
 * bindPhone.
 */
package com.kwai.common.user.gift;

import com.kwai.common.Code;
import com.kwai.common.plugins.router.KwaiUserDispatcher;
import com.kwai.common.user.AllInUserListener;
import com.kwai.common.user.UserType;
import com.kwai.common.user.account.BindResult;

/**
 * Used when no SDK client offers phone binding: no gift activity, and every action is answered as
 * not supported (the bind through the user listener's onBindResult).
 */
public class KwaiGameBindInfoImpl implements KwaiGameBindInfo {

    @Override
    public boolean hasGiftActivity() {
        return false;
    }

    @Override
    public void fetchGiftActivity(KwaiGameGiftListListener listener) {
        if (listener != null) {
            listener.onResult(Code.ERROR_METHOD_UNSUPPORT, null);
        }
    }

    @Override
    public void getVerifyCodeCustomUI(String phoneNum, KwaiGameVerifyCodeListener listener) {
        // phoneNum is neither checked nor sent; a null listener gets nothing.
        if (listener != null) {
            listener.onResult(Code.ERROR_METHOD_UNSUPPORT, "This method does not support");
        }
    }

    @Override
    public void bindPhone(String phoneNum, String verifyCode) {
        // No listener parameter: the dispatcher's listener is read at call time, and with none set
        // the call has no effect.
        AllInUserListener listener = KwaiUserDispatcher.getInstance().getListener();
        if (listener != null) {
            BindResult bindResult = new BindResult();
            bindResult.setResultCode(Code.ERROR_METHOD_UNSUPPORT);
            bindResult.setMessage("This method does not support");
            // Channel PHONE tells the game which bind failed; resultCode and the BindResult carry
            // the same Code.ERROR_METHOD_UNSUPPORT.
            bindResult.setChannel(UserType.Login.PHONE);
            listener.onBindResult(bindResult.getResultCode(), bindResult);
        }
    }
}
