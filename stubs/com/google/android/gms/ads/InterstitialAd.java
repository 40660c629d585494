package com.google.android.gms.ads;

/**
 * Plain stand-in for Google Mobile Ads' InterstitialAd (play-services-ads is not added here); the
 * stand-in ad SDK never returns one.
 */
public class InterstitialAd {
}
