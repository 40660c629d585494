package com.google.android.gms.ads.formats;

import java.util.List;

/**
 * Plain stand-in for Google Mobile Ads' content native ad (play-services-ads is not added here);
 * the stand-in ad SDK never returns one.
 */
public abstract class NativeContentAd extends NativeAd {

    public abstract CharSequence getHeadline();

    public abstract CharSequence getBody();

    public abstract NativeAd.Image getLogo();

    public abstract List<NativeAd.Image> getImages();
}
