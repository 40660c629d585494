/*
 * Storage contract for the guide flags, including a theme-entrance click flag that GuideFlags does
 * not have.
 */
package com.cs.commerce.musicmaker.module.guide.settings;

public interface GuideStore {

    void setGuideShown(boolean shown);

    boolean isGuideShown();

    void setFirstShow(boolean first);

    boolean isFirstShow();

    void setThemeEntranceClicked(boolean clicked);
}
