/*
 * Requests one ad for a module through AdLoader and turns the SDK result into a typed onAdReady
 * call on an AdCallback that a subclass supplies. loadAd builds an interceptor that gates each
 * load and then hands loadListener to the loader. The listener sends results to onAdInfoLoaded and
 * sends errors and clicks to the callback. The callback, the module data bean and the first ad
 * wrapper are shared fields. reportImpression and reportClick later pass whatever bean and wrapper
 * the last result stored.
 */
package com.cs.commerce.musicmaker.module.ad;

import android.os.Looper;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;

import com.cs.bd.ad.AdSdkApi;
import com.cs.bd.ad.bean.AdInfoBean;
import com.cs.bd.ad.bean.AdModuleInfoBean;
import com.cs.bd.ad.http.bean.BaseModuleDataItemBean;
import com.cs.bd.ad.manager.AdSdkManager;
import com.cs.bd.ad.sdk.bean.SdkAdSourceAdInfoBean;
import com.cs.bd.ad.sdk.bean.SdkAdSourceAdWrapper;
import com.cs.commerce.musicmaker.AppApplication;
import com.cs.commerce.musicmaker.util.thread.BackgroundExecutor;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.mopub.mobileads.MoPubView;

import java.util.List;

public abstract class AbsAdDataManager {

    /**
     * Every loadAd call sets this to the module it last requested.
     */
    public int moduleId;
    /**
     * Read when a load starts (allowed flag, placement id, shouldLoad) and again when results
     * arrive. While it is null, ready results are dropped and errors and clicks are not forwarded,
     * but module data is still stored.
     */
    private AdCallback callback;
    /**
     * Module data from the most recent result, passed to the show and click statistics calls; it
     * stays null until a result arrives.
     */
    private BaseModuleDataItemBean moduleDataBean;
    /**
     * First ad wrapper from the most recent SDK-source result. Only that path replaces it, so a
     * house-ad result leaves the previous value in place.
     */
    private SdkAdSourceAdWrapper adSdkWrapper;

    /**
     * includeAmazonBider only decides whether the SDK's no-ad check joins the interceptor. The
     * flag passed to AdLoader as isIncludeAmozon is callback.isAdAllowed() instead, and false when
     * no callback is set. Example: includeAmazonBider false and shouldLoad true lets the load
     * proceed.
     */
    protected void loadAd(final int moduleId,
    @NonNull MopubNativeBean bean, final boolean includeAmazonBider) {
        AdSdkManager.IAdControlInterceptor adControlInterceptor = new AdSdkManager.IAdControlInterceptor() {
            @Override
            public boolean isLoadAd(BaseModuleDataItemBean baseModuleDataItemBean) {
                boolean isLoad = true;
                if (includeAmazonBider) {
                    isLoad = !AdSdkApi.isNoad(AppApplication.getContext());
                }
                // the callback is only asked when loading is still allowed
                if (callback != null) {
                    isLoad = isLoad && callback.shouldLoad(baseModuleDataItemBean);
                }
                return isLoad;
            }
        };
        this.moduleId = moduleId;
        AdLoader.getInstance().loadAd(moduleId, adControlInterceptor, bean, loadListener,
                callback != null ? callback.isAdAllowed() : false,
                callback != null ? callback.getPlacementId() : "");
    }

    /**
     * One listener instance serves every load from this manager. Only the info-finished, fail and
     * click events act; the image, shown and closed events are ignored.
     */
    private AdSdkManager.ILoadAdvertDataListener loadListener = new AdSdkManager.ILoadAdvertDataListener() {

        @Override
        public void onAdInfoFinish(boolean isMixPicSuccess, final AdModuleInfoBean adModuleInfoBean) {
            // Off the main thread the result is handed to BackgroundExecutor; on the main thread
            // it is handled inline.
            if (Looper.getMainLooper().getThread() != Thread.currentThread()) {
                BackgroundExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        onAdInfoLoaded(adModuleInfoBean);
                    }
                });
            } else {
                onAdInfoLoaded(adModuleInfoBean);
            }
        }

        @Override
        public void onAdImageFinish(AdModuleInfoBean adModuleInfoBean) {

        }

        @Override
        public void onAdFail(final int i) {
            if (callback != null) {
                if (Looper.getMainLooper().getThread() != Thread.currentThread()) {
                    BackgroundExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            callback.onAdError(String.valueOf(i));
                        }
                    });
                } else {
                    callback.onAdError(String.valueOf(i));
                }
            }
        }

        @Override
        public void onAdShowed(Object o) {

        }

        @Override
        public void onAdClicked(Object o) {
            // Click statistics are sent before the callback is told, and are sent even when no
            // callback is set.
            reportClick();
            if (callback != null) {
                if (Looper.getMainLooper().getThread() != Thread.currentThread()) {
                    BackgroundExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            callback.onAdClick();
                        }
                    });
                } else {
                    callback.onAdClick();
                }
            }
        }

        @Override
        public void onAdClosed(Object o) {

        }
    };

    /**
     * Uses only the first entry of either list. The SDK-source result takes precedence, and the
     * house-ad list is read only when the SDK-source bean is null.
     */
    private void onAdInfoLoaded(AdModuleInfoBean adModuleInfoBean) {
        if (adModuleInfoBean != null) {

            // Stored before the callback check, so statistics still carry module data when no
            // callback is set.
            moduleDataBean = adModuleInfoBean.getModuleDataItemBean();

            SdkAdSourceAdInfoBean sdkAdSourceAdInfoBean = adModuleInfoBean.getSdkAdSourceAdInfoBean();
            List<AdInfoBean> adInfoBeanList = adModuleInfoBean.getAdInfoList();
            if (callback == null) {
                return;
            }
            if (sdkAdSourceAdInfoBean != null) {

                List<SdkAdSourceAdWrapper> sdkAdSourceAdObjectList = sdkAdSourceAdInfoBean.getAdViewList();
                // An SDK-source bean with no ad views ends here and does not fall back to the
                // house-ad list.
                if (sdkAdSourceAdObjectList == null || sdkAdSourceAdObjectList.isEmpty()) {
                    return;
                }
                SdkAdSourceAdWrapper sdkAdSourceAdWrapper = sdkAdSourceAdObjectList.get(0);

                adSdkWrapper = sdkAdSourceAdObjectList.get(0);
                Object adObject = sdkAdSourceAdWrapper.getAdObject();

                // The instanceof chain maps the SDK object to an AD_TYPE, and an object matching
                // none of these classes produces no callback. The Facebook NativeAd here and the
                // MoPub NativeAd below are different classes.
                if (adObject instanceof NativeAd) {
                    callback.onAdReady(AD_TYPE.TYPE_FACEBOOK_NATIVE, adObject);
                } else if (adObject instanceof NativeContentAd) {
                    callback.onAdReady(AD_TYPE.TYPE_ADMOB_NATIVE_CONTENT, adObject);
                } else if (adObject instanceof NativeAppInstallAd) {
                    callback.onAdReady(AD_TYPE.TYPE_ADMOB_NATIVE_APPINSTALL, adObject);
                } else if (adObject instanceof AdView) {
                    callback.onAdReady(AD_TYPE.TYPE_ADMOB_ADVIEW, adObject);
                } else if (adObject instanceof com.mopub.nativeads.NativeAd) {
                    com.mopub.nativeads.NativeAd mopubNativeAd = (com.mopub.nativeads.NativeAd) adObject;
                    // The MoPub native ad is rendered into a fresh view with no parent, and
                    // onAdReady receives that view, not the ad object. Its impression and click
                    // events feed this manager's statistics methods.
                    final View view = mopubNativeAd.createAdView(AppApplication.getContext(), null);
                    mopubNativeAd.prepare(view);
                    mopubNativeAd.renderAdView(view);
                    mopubNativeAd.setMoPubNativeEventListener(new com.mopub.nativeads.NativeAd.MoPubNativeEventListener() {
                        @Override
                        public void onImpression(View view) {
                            reportImpression();
                        }

                        @Override
                        public void onClick(View view) {
                            reportClick();
                        }
                    });

                    callback.onAdReady(AD_TYPE.TYPE_MOPUB_NATIVE, view);

                } else if (adObject instanceof MoPubView) {
                    // The banner is wrapped with auto-refresh available, so the wrapper's screen
                    // and trial rules decide whether it refreshes.
                    MoPubViewWrapper moPubViewWrapper = new MoPubViewWrapper(AppApplication.getContext(),
                            (MoPubView) adObject, true);
                    callback.onAdReady(AD_TYPE.TYPE_MOPUB_IAB, moPubViewWrapper);
                } else if (adObject instanceof InterstitialAd) {
                    callback.onAdReady(AD_TYPE.TYPE_FULLSCREEN_FACEBOOK, adObject);
                } else if (adObject instanceof com.google.android.gms.ads.InterstitialAd) {
                    callback.onAdReady(AD_TYPE.TYPE_FULLSCREEN_GOOGLE, adObject);
                }
            } else if (adInfoBeanList != null && !adInfoBeanList.isEmpty()) {
                AdInfoBean adInfoBean = adInfoBeanList.get(0);
                // A house ad with an empty banner is skipped, and the callback gets neither a
                // ready nor an error call.
                if (adInfoBean == null || TextUtils.isEmpty(adInfoBean.getBanner())
                        || callback == null) {
                    return;
                }
                callback.onAdReady(AD_TYPE.TYPE_CS, adInfoBean);
            }
        }
    }

    /**
     * Must be set before loadAd so that shouldLoad, the allowed flag and the placement id apply to
     * that load.
     */
    protected void setCallback(AdCallback callback) {
        this.callback = callback;
    }

    /**
     * Sends show statistics with whatever module bean and wrapper the last result stored.
     */
    public void reportImpression() {
        if (moduleDataBean != null) {
        }
        AdSdkApi.sdkAdShowStatistic(AppApplication.getContext(), moduleDataBean, adSdkWrapper, "");
    }

    public void reportClick() {
        if (moduleDataBean != null) {
        }
        AdSdkApi.sdkAdClickStatistic(AppApplication.getContext(), moduleDataBean, adSdkWrapper, "");
    }

    /**
     * The object onAdReady receives is the SDK ad, a rendered view or a MoPubViewWrapper,
     * depending on the type.
     */
    public interface AdCallback {
        void onAdClick();

        void onAdReady(AD_TYPE TYPE_TYPE, Object o);

        void onAdError(String s);

        /**
         * Asked about each module data item the SDK is about to load; returning false stops that
         * load.
         */
        boolean shouldLoad(BaseModuleDataItemBean baseModuleDataItemBean);

        /**
         * Passed to AdLoader as the flag that adds the AppMonet application id to the request.
         */
        boolean isAdAllowed();

        String getPlacementId();
    }

    public enum AD_TYPE {
        TYPE_FACEBOOK_NATIVE, TYPE_ADMOB_NATIVE_CONTENT, TYPE_ADMOB_NATIVE_APPINSTALL,
        TYPE_ADMOB_ADVIEW, TYPE_MOPUB_NATIVE, TYPE_MOPUB_IAB, TYPE_CS, TYPE_FACEBOOK_DILUTE,
        TYPE_FULLSCREEN_FACEBOOK, TYPE_FULLSCREEN_GOOGLE
    }
}
