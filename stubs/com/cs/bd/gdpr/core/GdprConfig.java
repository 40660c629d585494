package com.cs.bd.gdpr.core;

/**
 * Stand-in for the maker's consent SDK GdprConfig (not available here): the settings the app
 * hands to GdprHelper.init.
 */
public class GdprConfig {

    private int mProductId;
    private boolean mShowConsent;
    private boolean mAutoRequest;

    public void setProductId(int productId) {
        mProductId = productId;
    }

    public int getProductId() {
        return mProductId;
    }

    /** Whether the app will ask this user for consent. */
    public void setShowConsent(boolean showConsent) {
        mShowConsent = showConsent;
    }

    public boolean isShowConsent() {
        return mShowConsent;
    }

    /** Whether init decides at once if the consent rules apply. */
    public void setAutoRequest(boolean autoRequest) {
        mAutoRequest = autoRequest;
    }

    public boolean isAutoRequest() {
        return mAutoRequest;
    }
}
