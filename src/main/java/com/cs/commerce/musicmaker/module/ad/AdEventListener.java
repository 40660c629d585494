/*
 * Receives ad events, errors and loads, each keyed by the requesting module id.
 */
package com.cs.commerce.musicmaker.module.ad;

public interface AdEventListener {

    void onAdEvent(int moduleId);

    void onAdError(int moduleId, String error);

    void onAdLoaded(int moduleId, boolean isAdPriceHigh, AbsAdDataManager.AD_TYPE type,
                    Object adObjcet);
}
