package com.kwai.allin.ad.base;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * Reads the ad configs shipped as assets.
 */
public class ResUtil {

    /**
     * The asset's text in UTF-8, or "" when the context is null or the asset can't be read.
     */
    public static String getAssetConfigs(Context context, String name) {
        if (context == null) {
            return "";
        }
        InputStream in = null;
        try {
            in = context.getAssets().open(name);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toString("UTF-8");
        } catch (Exception e) {
            Log.w("ResUtil", "read asset " + name + " fail: " + e.getMessage());
            return "";
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
