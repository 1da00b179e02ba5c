package com.kwai.common.internal.manager;

import android.app.Activity;
import android.content.Context;
import android.view.View;

/**
 * Finds the SDK's resources by name in the app's package (0 or null when missing).
 */
public class ResourceManager {

    private static int findId(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int findIdByName(Context context, String name) {
        return findId(context, name, "id");
    }

    public static int findLayoutByName(Context context, String name) {
        return findId(context, name, "layout");
    }

    public static int findStyleId(Context context, String name) {
        return findId(context, name, "style");
    }

    public static View findViewByName(Activity activity, String name) {
        int id = findIdByName(activity, name);
        return id == 0 ? null : activity.findViewById(id);
    }

    /**
     * "" when the string is missing, so callers may format or show it as it is.
     */
    public static String getString(Context context, String name) {
        int id = findId(context, name, "string");
        return id == 0 ? "" : context.getString(id);
    }
}
