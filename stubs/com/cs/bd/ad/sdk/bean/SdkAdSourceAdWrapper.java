package com.cs.bd.ad.sdk.bean;

/**
 * Plain stand-in for the maker's ad SDK SdkAdSourceAdWrapper (not available here): one
 * third-party ad object.
 */
public class SdkAdSourceAdWrapper {

    private Object mAdObject;

    public Object getAdObject() {
        return mAdObject;
    }
}
