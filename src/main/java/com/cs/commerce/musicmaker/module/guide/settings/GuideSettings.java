/*
 * Forwards every flag read and write to a GuidePreferences store it creates. It exposes the
 * GuideFlags subset plus the guide-shown read and the theme-entrance flag. Separate instances
 * share data through the same stored keys.
 */
package com.cs.commerce.musicmaker.module.guide.settings;

import android.content.Context;

public class GuideSettings implements GuideFlags {

    private GuideStore store;

    public GuideSettings(Context context) {
        store = new GuidePreferences(context);
    }

    public boolean isGuideShown() {
        return store.isGuideShown();
    }

    @Override
    public void setGuideShown(boolean shown) {
        store.setGuideShown(shown);
    }

    @Override
    public boolean isFirstShow() {
        return store.isFirstShow();
    }

    @Override
    public void setFirstShow(boolean first) {
        store.setFirstShow(first);
    }

    public void setThemeEntranceClicked(boolean clicked) {
        store.setThemeEntranceClicked(clicked);
    }

}
