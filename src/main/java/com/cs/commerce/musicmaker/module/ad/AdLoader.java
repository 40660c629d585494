/*
 * Builds the SDK request parameters for one module and starts an ad load. Each call assembles a
 * MoPub native renderer from the layout and view ids in MopubNativeBean. It adds the channel, the
 * interceptor and an optional AppMonet id, then passes the request and the caller's listener to
 * AdSdkApi.loadAdBean. The single instance holds only the application context.
 */
package com.cs.commerce.musicmaker.module.ad;

import android.content.Context;
import android.text.TextUtils;

import com.cs.bd.ad.AdSdkApi;
import com.cs.bd.ad.manager.AdSdkManager;
import com.cs.bd.ad.params.AdSdkParamsBuilder;
import com.cs.bd.ad.sdk.MoPubAdConfig;
import com.cs.bd.ad.sdk.MoPubNativeConfig;
import com.cs.commerce.musicmaker.AppApplication;
import com.cs.commerce.musicmaker.base.InstallInfo;
import com.mopub.nativeads.MoPubStaticNativeAdRenderer;
import com.mopub.nativeads.ViewBinder;

public class AdLoader {

    private static final String APPMONET_ID = "YOUR_APPMONET_APPLICATION_ID";

    private static AdLoader instance = null;
    private Context context ;

    private AdLoader(){
        context = AppApplication.getContext();
    }

    /**
     * Created lazily on the first call and reused after that.
     */
    public static AdLoader getInstance(){
        if(instance == null){
            instance = new AdLoader();
        }
        return instance;
    }

    public void loadAd(int moduleId, AdSdkManager.IAdControlInterceptor adControlInterceptor,
                               MopubNativeBean bean, AdSdkManager.ILoadAdvertDataListener loadAdvertDataListener,
                               boolean isIncludeAmozon, String placementId) {
        AdSdkParamsBuilder.Builder builder = new AdSdkParamsBuilder.Builder(context,
                moduleId, null, loadAdvertDataListener);

        // Each id from bean is bound to the matching slot of the MoPub static renderer, so bean
        // must not be null here.
        MoPubNativeConfig moPubNativeConfig = new MoPubNativeConfig(
                new MoPubStaticNativeAdRenderer(
                        new ViewBinder.Builder(bean.getLayoutId())
                                .iconImageId(bean.getIconImageId())
                                .mainImageId(bean.getMainImageId())
                                .titleId(bean.getTitleId())
                                .textId(bean.getTextId())
                                .callToActionId(bean.getCallToActionId())
                                .privacyInformationIconImageId(bean.getPrivacyInformationIconImageId())
                                .build()),
                null
        );

        MoPubAdConfig moPubAdConfig = new MoPubAdConfig()
                .moPubNativeConfig(moPubNativeConfig);

        builder.moPubAdConfig(moPubAdConfig)
                .buyuserchannel(InstallInfo.getInstance().getChannel())
                .build();
        builder.adControlInterceptor(adControlInterceptor);
        // The request carries the AppMonet application id only when the caller passes true.
        if (isIncludeAmozon){
            builder.appMonetApplicationId(APPMONET_ID); // appmonet 环境
        }
        if (!TextUtils.isEmpty(placementId)) {

        }
        // Requests one ad with icon and banner images downloaded, which matches AbsAdDataManager
        // reading only the first entry.
        AdSdkApi.loadAdBean(builder
                .returnAdCount(1)
                .isNeedDownloadIcon(true)
                .isNeedDownloadBanner(true)
                .isNeedPreResolve(true)
                .isRequestData(false)
                .build());

    }
}
