package com.cs.bd.utils;

import android.content.Context;
import android.provider.Settings;

import com.cs.bd.commerce.util.Machine;

import java.util.Locale;

/**
 * Stand-in for the maker's utility SystemUtils (not available here): device id, country,
 * language and screen density.
 */
public class SystemUtils {

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** The country code: the SIM's, else the network's, else the locale's. */
    public static String getLocal(Context context) {
        return Machine.getCountry(context);
    }

    /** The language of the current locale, e.g. "en". */
    public static String getLanguage(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        return (locale != null ? locale : Locale.getDefault()).getLanguage();
    }

    /** The screen density in dots per inch. */
    public static int getDpi(Context context) {
        return context.getResources().getDisplayMetrics().densityDpi;
    }
}
