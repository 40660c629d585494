package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Plain stand-in for Facebook Audience Network's MediaView (the SDK is not added here): an empty
 * frame that keeps the ad it is given.
 */
public class MediaView extends FrameLayout {

    private NativeAd mNativeAd;

    public MediaView(Context context) {
        super(context);
    }

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNativeAd(NativeAd nativeAd) {
        mNativeAd = nativeAd;
    }
}
