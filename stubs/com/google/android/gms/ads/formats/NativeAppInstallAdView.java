package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Plain stand-in for Google Mobile Ads' NativeAppInstallAdView (play-services-ads is not added here): a
 * NativeAdView that also keeps its icon view.
 */
public class NativeAppInstallAdView extends NativeAdView {

    private View mIconView;

    public NativeAppInstallAdView(Context context) {
        super(context);
    }

    public NativeAppInstallAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIconView(View view) {
        mIconView = view;
    }
}
