/*
 * Persists the guide flags as booleans in a preferences store that PreferencesBase opens under the
 * name guide in private mode. Unset keys read as not shown and as first show, so a fresh install
 * starts with the guide not yet shown.
 */
package com.cs.commerce.musicmaker.module.guide.settings;

import android.content.Context;

import com.cs.commerce.musicmaker.base.model.local.sharepreferences.PreferencesBase;

public class GuidePreferences extends PreferencesBase implements GuideStore {

    final static String KEY_GUIDE_SHOWN = "key_guide_shown";
    final static String KEY_GUIDE_FIRST_SHOW = "key_guide_first_show";
    /**
     * Only written here; no getter in this class reads it back.
     */
    final static String KEY_THEME_ENTRANCE_CLICK = "key_theme_entrance_click";

    /**
     * Protected, so outside this package only subclasses can construct it; GuideSettings builds it
     * from inside the package.
     */
    protected GuidePreferences(Context context) {
        super(context, "guide", Context.MODE_PRIVATE);
    }

    @Override
    public boolean isGuideShown() {
        return getBoolean(KEY_GUIDE_SHOWN, false);
    }

    @Override
    public void setGuideShown(boolean shown) {
        putBoolean2(KEY_GUIDE_SHOWN, shown);
    }

    @Override
    public boolean isFirstShow() {
        return getBoolean(KEY_GUIDE_FIRST_SHOW, true);
    }

    @Override
    public void setFirstShow(boolean first) {
        putBoolean2(KEY_GUIDE_FIRST_SHOW, first);
    }

    @Override
    public void setThemeEntranceClicked(boolean clicked) {
        putBoolean2(KEY_THEME_ENTRANCE_CLICK, clicked);
    }
}
