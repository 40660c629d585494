package com.cs.bd.ad.sdk.bean;

import java.util.List;

/**
 * Plain stand-in for the maker's ad SDK SdkAdSourceAdInfoBean (not available here): the ads a
 * third-party network returned.
 */
public class SdkAdSourceAdInfoBean {

    private List<SdkAdSourceAdWrapper> mAdViewList;

    public List<SdkAdSourceAdWrapper> getAdViewList() {
        return mAdViewList;
    }
}
