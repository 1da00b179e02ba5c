/*
 * Stand-in for the maker's analytics library (com.kwai.kanas; the first commit holds only its
 * KanasEventHelper), which no public registry serves. Written from the project's calls only: Kanas
 * builds each event with KanasEventHelper and hands it, as one JSON line, to the config's logger,
 * and posts the line to the log server: the server stand-in that the developer setting
 * allin_server_host names (none when it is empty).
 */
package com.kwai.kanas.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The library's preference file; Kanas.startWithConfig gives it the context.
 */
public class KanasPrefs {
    private static final KanasPrefs INSTANCE = new KanasPrefs();

    private volatile SharedPreferences preferences;

    public static KanasPrefs get() {
        return INSTANCE;
    }

    public static void init(Context context) {
        INSTANCE.preferences = context.getSharedPreferences("KanasSharedPreference", Context.MODE_PRIVATE);
    }

    public SharedPreferences getPreferences() {
        return preferences;
    }

    public SharedPreferences.Editor getEditor() {
        return preferences.edit();
    }
}
