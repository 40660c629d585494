package com.cs.bd.ad.sdk;

/**
 * Plain stand-in for the maker's ad SDK MoPubAdConfig (not available here).
 */
public class MoPubAdConfig {

    public MoPubAdConfig moPubNativeConfig(MoPubNativeConfig config) {
        return this;
    }
}
