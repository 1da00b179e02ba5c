package com.kwai.security;

import android.text.TextUtils;

import com.kuaishou.android.security.base.exception.KSException;
import com.kwai.common.internal.log.Flog;
import com.kwai.common.utils.DataUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands out the device's global id (GID) and OAID. A GID request waits for the security library's
 * start: it is answered with the GID DataUtil holds, or with an error once the library failed or
 * started without one (this build has no id service of the maker). The OAID comes from DataUtil;
 * this build has no OAID provider.
 */
public class KsSecurityManager {
    private static final String TAG = "KsSecurityManager";
    /** The security library did not start. */
    public static final int ERROR_SECURITY = 1;
    /** The security library started, but no GID was given. */
    public static final int ERROR_NO_GID = 2;
    /** No OAID on this device. */
    public static final int ERROR_NO_OAID = 3;

    private static final int PENDING = 0;
    private static final int STARTED = 1;
    private static final int FAILED = -1;

    public interface OnSecurityCallBack {
        void onSuccess(String value);

        void onError(int errorCode, String errorMsg);
    }

    private static final List<OnSecurityCallBack> gidCallbacks = new ArrayList<>();
    private static volatile int state = PENDING;
    private static volatile String errorMsg;

    public static void registerAndRequestGid(OnSecurityCallBack callBack) {
        synchronized (gidCallbacks) {
            gidCallbacks.add(callBack);
        }
        answerGid();
    }

    public static void registerAndRequestOa(OnSecurityCallBack callBack) {
        String oaid = DataUtil.getOaId();
        if (!TextUtils.isEmpty(oaid)) {
            callBack.onSuccess(oaid);
        } else {
            callBack.onError(ERROR_NO_OAID, "no OAID provider on this device");
        }
    }

    /**
     * The config arrived: waiting GID requests are answered if a GID is there by now.
     */
    public static void onConfigSync() {
        answerGid();
    }

    public static void onSecuritySuccess() {
        state = STARTED;
        Flog.d(TAG, "security started");
        answerGid();
    }

    public static void onSecurityError(KSException e) {
        errorMsg = e == null ? "security error" : e.getMessage();
        state = FAILED;
        Flog.e(TAG, "security failed: " + errorMsg);
        answerGid();
    }

    private static void answerGid() {
        String gid = DataUtil.getGlobalId();
        List<OnSecurityCallBack> waiting;
        synchronized (gidCallbacks) {
            if (gidCallbacks.isEmpty() || (TextUtils.isEmpty(gid) && state == PENDING)) {
                return;
            }
            waiting = new ArrayList<>(gidCallbacks);
            gidCallbacks.clear();
        }
        for (OnSecurityCallBack callBack : waiting) {
            if (!TextUtils.isEmpty(gid)) {
                callBack.onSuccess(gid);
            } else if (state == FAILED) {
                callBack.onError(ERROR_SECURITY, errorMsg);
            } else {
                callBack.onError(ERROR_NO_GID, "no GID service in this build");
            }
        }
    }
}
