package com.cs.bd.ad.bean;

/**
 * Plain stand-in for the maker's ad SDK AdInfoBean (not available here): one house ad.
 */
public class AdInfoBean {

    private String mBanner;

    public String getBanner() {
        return mBanner;
    }
}
