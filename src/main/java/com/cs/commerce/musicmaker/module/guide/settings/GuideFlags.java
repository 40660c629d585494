/*
 * Reads and writes the guide-shown and first-show flags that the presenter needs.
 */
package com.cs.commerce.musicmaker.module.guide.settings;

public interface GuideFlags {

    void setGuideShown(boolean shown);

    void setFirstShow(boolean first);

    boolean isFirstShow();
}
