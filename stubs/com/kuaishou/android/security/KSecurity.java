/*
 * Stand-in for the maker's security library (com.kuaishou.android.security), which no public registry
 * serves. Written from the project's calls only. The library checks the app's security keys with
 * the maker, which this build cannot reach, so Initialize always refuses (KSException): no key, setting
 * or placeholder passes it.
 */
package com.kuaishou.android.security;

import android.content.Context;
import android.util.Log;

import com.kuaishou.android.security.base.exception.KSException;
import com.kuaishou.android.security.base.log.KSecuritySdkILog;
import com.kuaishou.android.security.internal.common.KSecurityContext;

public class KSecurity {

    /**
     * Always throws: the keys cannot be verified here. The keys are never logged.
     */
    public static void Initialize(Context context, String key1, String key2, String appId, String deviceId,
                                  KSecuritySdkILog log, KSecurityContext.Mode mode) throws KSException {
        Log.d("KSecurityStandIn", "Initialize appId=" + appId + " mode=" + mode + ": refused");
        throw new KSException("security keys cannot be verified in this build");
    }
}
