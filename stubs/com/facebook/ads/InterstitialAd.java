package com.facebook.ads;

/**
 * Plain stand-in for Facebook Audience Network's InterstitialAd (the SDK is not added here); the
 * stand-in ad SDK never returns one.
 */
public class InterstitialAd {
}
