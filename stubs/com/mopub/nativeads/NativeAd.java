package com.mopub.nativeads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Plain stand-in for MoPub's native ad (the MoPub SDK is not added here); the stand-in ad SDK
 * never returns one.
 */
public abstract class NativeAd {

    public abstract View createAdView(Context context, ViewGroup parent);

    public abstract void prepare(View view);

    public abstract void renderAdView(View view);

    public abstract void setMoPubNativeEventListener(MoPubNativeEventListener listener);

    public interface MoPubNativeEventListener {
        void onImpression(View view);

        void onClick(View view);
    }
}
