/*
 * Three typed lookups share getIdentifier, which passes the type name and the context's package
 * name to Resources.getIdentifier.
 */
package com.kwai.allin.alive.util;

import android.content.Context;

/**
 * Looks resources up by name in the app package; 0 when there is none.
 */
public class ResUtil {

    public static int getLayout(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    public static int getDrawable(Context context, String name) {
        return getIdentifier(context, name, "drawable");
    }

    public static int getId(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    private static int getIdentifier(Context context, String name, String type) {
        // A null context gives 0, the same value as a name that matches no resource.
        if (context == null) {
            return 0;
        }
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
