package com.cs.bd.ad.manager;

import com.cs.bd.ad.bean.AdModuleInfoBean;
import com.cs.bd.ad.http.bean.BaseModuleDataItemBean;

/**
 * Plain stand-in for the maker's ad SDK AdSdkManager (not available here): its callback types.
 */
public class AdSdkManager {

    /** Asked before loading whether this module's ad may load. */
    public interface IAdControlInterceptor {
        boolean isLoadAd(BaseModuleDataItemBean baseModuleDataItemBean);
    }

    public interface ILoadAdvertDataListener {
        void onAdInfoFinish(boolean isMixPicSuccess, AdModuleInfoBean adModuleInfoBean);

        void onAdImageFinish(AdModuleInfoBean adModuleInfoBean);

        void onAdFail(int statusCode);

        void onAdShowed(Object adObject);

        void onAdClicked(Object adObject);

        void onAdClosed(Object adObject);
    }
}
