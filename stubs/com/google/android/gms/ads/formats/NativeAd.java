package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;
import android.net.Uri;

/**
 * Plain stand-in for Google Mobile Ads' native ad base (play-services-ads is not added here); the
 * stand-in ad SDK never returns one.
 */
public abstract class NativeAd {

    /** An image of a native ad. */
    public abstract static class Image {
        public abstract Drawable getDrawable();

        public abstract Uri getUri();
    }
}
