/*
 * Loads the splash-screen ad through the AbsAdDataManager base class and relays its results to one
 * AdEventListener. loadAd stores the listener, registers this object as the base's AdCallback, and
 * reads the ad module id from the cached config for sid 476. The base then calls onAdReady,
 * onAdError or onAdClick, and each one is forwarded with the inherited moduleId.
 */
package com.cs.commerce.musicmaker.module.ad.splash;

import com.cs.bd.ad.http.bean.BaseModuleDataItemBean;
import com.cs.commerce.musicmaker.module.ad.AbsAdDataManager;
import com.cs.commerce.musicmaker.module.ad.AdEventListener;
import com.cs.commerce.musicmaker.module.ad.MopubNativeBean;
import com.cs.commerce.musicmaker.module.config.AbtestConfigManager;
import com.cs.commerce.musicmaker.module.config.SplashConfig;

/**
 * 启动页广告管理者
 */
public class SplashAdManager extends AbsAdDataManager implements AbsAdDataManager.AdCallback {

    private AdEventListener callback2;

    public void loadAd(MopubNativeBean data, AdEventListener callback) {
        loadAd(data, callback, false);
    }

    public void loadAd(MopubNativeBean data, AdEventListener callback, boolean resident) {
        setCallback(callback);

        // getConfig returns the shared SplashConfig after re-reading its disk cache. With nothing
        // cached, or with no ad_module_id in the cache, the id stays -1.
        int adModuleId = ((SplashConfig) AbtestConfigManager.getInstance().getConfig(476)).getAdModuleId();
        // -1 means there is no usable config, so nothing is requested and the listener gets no
        // callback.
        if (adModuleId != -1) {
            super.loadAd(adModuleId, data, resident);
        }
    }

    public void setCallback(AdEventListener callback) {
        this.callback2 = callback;
        // This resolves to the base class overload that takes an AdCallback, because this class
        // implements that interface, so ad events pass through the forwarding methods below.
        setCallback(this);
    }

    @Override
    public boolean isAdAllowed() {
        //广告开关
        return true;
    }

    @Override
    public String getPlacementId() {
        return null;
    }

    @Override
    public void onAdReady(AD_TYPE adType, Object o) {
        // The listener is null if setCallback was given null, and events are then dropped.
        if (callback2 != null) {
            callback2.onAdLoaded(moduleId, true, adType, o);
        }
    }

    @Override
    public void onAdError(String o) {
        if (callback2 != null) {
            callback2.onAdError(moduleId, o);
        }
    }

    @Override
    public void onAdClick() {
        if (callback2 != null) {
            callback2.onAdEvent(moduleId);
        }
    }

    @Override
    public boolean shouldLoad(BaseModuleDataItemBean baseModuleDataItemBean) {
        return true;
    }
}
