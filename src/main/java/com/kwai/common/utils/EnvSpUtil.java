/*
 * Stores and reads the backend environment the SDK targets, kept as an integer in a private
 * SharedPreferences file. getAllInEnv maps the stored number back through AllInEnv.get.
 * setAllInEnv writes the enum's number. isTestEnv treats every value other than ONLINE as a test
 * environment.
 */
package com.kwai.common.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class EnvSpUtil {
    public static boolean isTestEnv(Context context) {
        return getAllInEnv(context) != AllInEnv.ONLINE;
    }

    public enum AllInEnv {
        ONLINE(0),
        STAGING_TEST(1),
        NORMAL_TEST(2);

        AllInEnv(int value) {
            this.value = value;
        }

        public int value;

        /**
         * Any number outside 0..2, such as 5 or -1, falls back to ONLINE, so a corrupt stored
         * value selects the online environment.
         */
        public static AllInEnv get(int value) {
            switch (value) {
                case 0:
                    return ONLINE;
                case 1:
                    return STAGING_TEST;
                case 2:
                    return NORMAL_TEST;
                default:
                    return ONLINE;
            }
        }
    }

    private static final String ENV_FILE_NAME = "allin_private_sdk";
    private static final String ENV_KEY = "private_env_key";

    /**
     * With a null context, or when nothing has been stored, the default 0 resolves to ONLINE.
     */
    public static AllInEnv getAllInEnv(Context context) {
        SharedPreferences preferences = getEditor(context);
        AllInEnv allInEnv = AllInEnv.ONLINE;
        if (preferences != null) {
            allInEnv = AllInEnv.get(preferences.getInt(ENV_KEY, 0));
        }
        Log.e("All_", "getAllInEnv:" + allInEnv.value);
        return allInEnv;
    }

    @SuppressLint("CommitPrefEdits")
    public static void setAllInEnv(Context context, AllInEnv env) {
        SharedPreferences preferences = getEditor(context);
        if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt(ENV_KEY, env.value);
            Log.e("All_", "setAllInEnv:" + env.value);
            editor.apply();
        }
    }

    private static SharedPreferences getEditor(Context context) {
        if (context == null) {
            return null;
        }
        SharedPreferences preferences = context.getSharedPreferences(ENV_FILE_NAME, Context.MODE_PRIVATE);
        return preferences;
    }


}
