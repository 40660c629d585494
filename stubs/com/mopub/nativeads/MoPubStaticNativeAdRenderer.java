package com.mopub.nativeads;

/**
 * Plain stand-in for MoPub's static native ad renderer (the MoPub SDK is not added here): renders
 * native ads into the views its ViewBinder names.
 */
public class MoPubStaticNativeAdRenderer {

    final ViewBinder mViewBinder;

    public MoPubStaticNativeAdRenderer(ViewBinder viewBinder) {
        mViewBinder = viewBinder;
    }
}
