/*
 * Wraps the privacy-agreement click listener: onAgree goes to the game's listener, if one is set,
 * and is then logged under FEATURE_PAIR_PERMISSION_LISTENER.
 */
package com.kwai.common.mock.listenerwrapper;

import com.kwai.common.mock.dynamiccheck.MockDynamicCheckConstant;
import com.kwai.common.mock.dynamiccheck.MockDynamicIntercept;
import com.kwai.common.permission.PermissionRemindManager;

/**
 * Hands the privacy agreement to the game's listener and records it in the dynamic check.
 */
public class PermissionAgreeClickListenerWrapper implements PermissionRemindManager.PermissionAgreeClickListener {
    /**
     * May be null; the agreement is then only logged.
     */
    private final PermissionRemindManager.PermissionAgreeClickListener listener;

    public PermissionAgreeClickListenerWrapper(PermissionRemindManager.PermissionAgreeClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAgree() {
        if (listener != null) {
            listener.onAgree();
        }
        // onAgree takes no arguments, so only the feature and the method name are logged.
        MockDynamicIntercept.getInstance().dynamicCheckCallbackLog(MockDynamicCheckConstant.FEATURE_PAIR_PERMISSION_LISTENER, "onAgree");
    }
}
