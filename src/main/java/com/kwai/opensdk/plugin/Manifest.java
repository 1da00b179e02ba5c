/*
 * Holds the string name of the custom TT_PANGOLIN permission.
 */
package com.kwai.opensdk.plugin;

public final class Manifest {
    public static final class permission {
        public static final String TT_PANGOLIN = "com.kwai.allin.plugin.openadsdk.permission.TT_PANGOLIN";
    }
}
