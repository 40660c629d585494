package com.cs.bd.ad.sdk;

import com.mopub.nativeads.MoPubStaticNativeAdRenderer;

/**
 * Plain stand-in for the maker's ad SDK MoPubNativeConfig (not available here).
 */
public class MoPubNativeConfig {

    public MoPubNativeConfig(MoPubStaticNativeAdRenderer staticRenderer, Object videoRenderer) {
    }
}
