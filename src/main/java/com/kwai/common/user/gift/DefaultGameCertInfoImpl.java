/*
 * Fallback KwaiGameCertInfo: the getters give empty text and the flags false; doCert answers
 * Code.ERROR_METHOD_UNSUPPORT to the listener KwaiUserDispatcher holds, fetchGiftActivity answers
 * it to the listener passed in, and closeCert only logs.
 */
package com.kwai.common.user.gift;

import com.kwai.common.Code;
import com.kwai.common.internal.log.Flog;
import com.kwai.common.plugins.router.KwaiUserDispatcher;
import com.kwai.common.user.AllInUserListener;

/**
 * Used when the SDK has no certification for the game's own UI: nothing to show, and every action
 * is answered as not supported.
 */
public class DefaultGameCertInfoImpl implements KwaiGameCertInfo {
    private static final String TAG = "DefaultGameCertInfo";

    @Override
    public String getTitle() {
        return "";
    }

    @Override
    public String getSubTitle() {
        return "";
    }

    @Override
    public String getMessage() {
        return "";
    }

    @Override
    public String getButtonTitle() {
        return "";
    }

    @Override
    public boolean isForceCert() {
        // False, so the game is not told to force certification.
        return false;
    }

    @Override
    public boolean hasGiftActivity() {
        return false;
    }

    @Override
    public void doCert(String name, String idCard) {
        // The answer goes to the dispatcher's current listener, not to a parameter; when none is
        // set, doCert has no effect, and name and idCard are never read.
        AllInUserListener listener = KwaiUserDispatcher.getInstance().getListener();
        if (listener != null) {
            listener.onCertificationCompletion(Code.ERROR_METHOD_UNSUPPORT, "This method does not support");
        }
    }

    @Override
    public void closeCert() {
        Flog.d(TAG, "closeCert: no certification is open");
    }

    @Override
    public void fetchGiftActivity(KwaiGameGiftListListener listener) {
        // The gift list is null alongside the error code; a null listener gets nothing.
        if (listener != null) {
            listener.onResult(Code.ERROR_METHOD_UNSUPPORT, null);
        }
    }
}
