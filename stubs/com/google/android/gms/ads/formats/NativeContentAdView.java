package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Plain stand-in for Google Mobile Ads' NativeContentAdView (play-services-ads is not added here): a
 * NativeAdView that also keeps its logo view.
 */
public class NativeContentAdView extends NativeAdView {

    private View mLogoView;

    public NativeContentAdView(Context context) {
        super(context);
    }

    public NativeContentAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLogoView(View view) {
        mLogoView = view;
    }
}
