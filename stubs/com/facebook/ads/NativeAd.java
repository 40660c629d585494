package com.facebook.ads;

import android.view.View;

import java.util.List;

/**
 * Plain stand-in for Facebook Audience Network's NativeAd (the SDK is not added here); the
 * stand-in ad SDK never returns one.
 */
public abstract class NativeAd {

    public abstract String getAdTitle();

    public abstract String getAdBody();

    public abstract Image getAdIcon();

    public abstract Image getAdChoicesIcon();

    public abstract void registerViewForInteraction(View container, List<View> clickableViews);

    /** An image of the ad, by URL. */
    public static class Image {
        private final String mUrl;

        public Image(String url) {
            mUrl = url;
        }

        public String getUrl() {
            return mUrl;
        }
    }
}
