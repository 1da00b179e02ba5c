/*
 * Looks up a string resource as it reads in another locale, without switching the app's locale.
 */
package com.kwai.common.utils;

import android.content.Context;
import android.content.res.Configuration;

import com.kwai.common.internal.manager.ResourceManager;

import java.util.Locale;

public class LanguageUtil {

    /**
     * A string resource by name in the given locale, "" when missing.
     */
    public static String getStringByLocal(Context context, String name, Locale locale) {
        // Copied so that setting the locale leaves the context's own configuration unchanged.
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        // The configuration context resolves resources for the given locale, and ResourceManager
        // finds the string by name there.
        return ResourceManager.getString(context.createConfigurationContext(configuration), name);
    }
}
