/*
 * Stand-in for the maker's security library (com.kuaishou.android.security), which no public registry
 * serves. Written from the project's calls only. The library checks the app's security keys with
 * the maker, which this build cannot reach, so Initialize always refuses (KSException): no key, setting
 * or placeholder passes it.
 */
package com.kuaishou.android.security.internal.common;

public class KSecurityContext {
    public enum Mode {
        /** Initialize answers before it returns. */
        SYNC
    }
}
