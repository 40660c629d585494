/*
 * Holds seven int resource ids. The constructor sets them once and each has one getter. Nothing
 * here checks them, so a wrong id only shows up when the ad is bound to its views.
 */
package com.cs.commerce.musicmaker.module.ad;

/**
 * Layout and view ids a MoPub native ad is rendered into (see AdLoader's ViewBinder). An id of 0
 * means the layout has no such view.
 */
public class MopubNativeBean {

    private final int layoutId;
    private final int iconImageId;
    private final int mainImageId;
    private final int titleId;
    private final int textId;
    private final int callToActionId;
    private final int privacyInformationIconImageId;

    /**
     * Every parameter is an int id, so the compiler cannot catch two given in the wrong order.
     * Pass them as layout, icon, main image, title, text, call to action, privacy icon.
     */
    public MopubNativeBean(int layoutId, int iconImageId, int mainImageId, int titleId, int textId,
                           int callToActionId, int privacyInformationIconImageId) {
        this.layoutId = layoutId;
        this.iconImageId = iconImageId;
        this.mainImageId = mainImageId;
        this.titleId = titleId;
        this.textId = textId;
        this.callToActionId = callToActionId;
        this.privacyInformationIconImageId = privacyInformationIconImageId;
    }

    public int getLayoutId() {
        return layoutId;
    }

    public int getIconImageId() {
        return iconImageId;
    }

    public int getMainImageId() {
        return mainImageId;
    }

    public int getTitleId() {
        return titleId;
    }

    public int getTextId() {
        return textId;
    }

    public int getCallToActionId() {
        return callToActionId;
    }

    public int getPrivacyInformationIconImageId() {
        return privacyInformationIconImageId;
    }
}
