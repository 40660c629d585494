/*
 * Persists the chosen language code in preferences under "app_language_code", where "default"
 * means follow the system locale. It applies the code by changing the locale of a context's
 * resource configuration, and builds the language list from the lang_pkg string array.
 */
package com.cs.commerce.musicmaker.module.personalcenter.page.settings.page.language;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.cs.commerce.musicmaker.AppApplication;
import com.cs.commerce.musicmaker.R;
import com.cs.commerce.musicmaker.module.pref.PreferenceHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LanguageUtils {

    /**
     * 应用已保存的语言，"default" 时使用系统语言
     */
    public static void applySavedLanguage(Context context) {
        String lang = getSavedLanguageCode();
        if (!lang.equals("default")) {
            // The locale is built from the code alone, with no country or variant.
            Locale locale = new Locale(lang);
            applyLocale(context, locale);
        } else {
            // Reads the system-wide configuration, so "default" follows the device language rather
            // than the app's current one.
            applyLocale(context, Resources.getSystem().getConfiguration().locale);
        }
    }

    public static void applyLocale(Context context, Locale locale) {
        Resources resources = context.getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        Configuration config = resources.getConfiguration();
        // Changes the resources' own configuration object in place, then pushes it back so later
        // string lookups on these resources use the new locale.
        config.locale = locale;
        resources.updateConfiguration(config, dm);
    }

    /**
     * 获取上一次选中的语言的code
     */
    public static String getSavedLanguageCode() {
        return PreferenceHelper.getInstance().getString("app_language_code", "default");
    }


    public static void saveLanguageCode(String code) {
        // commit writes synchronously, so a following getSavedLanguageCode sees the new value.
        PreferenceHelper.getInstance().putString("app_language_code", code).commit();
    }

    /**
     * 加载语言列表
     */
    public static List<LanguageEntry> loadLanguages() {
        // Each array item becomes one entry, in array order; items that do not have exactly five
        // fields yield entries with null name and code.
        String items[] = AppApplication.getContext().getResources().getStringArray(R.array.lang_pkg);
        List<LanguageEntry> langs = new ArrayList<>();
        for (int i = 0; i < items.length; i++) {
            langs.add(new LanguageEntry(items[i]));
        }
        return langs;
    }

}
