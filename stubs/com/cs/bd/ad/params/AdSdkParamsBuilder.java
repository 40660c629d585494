/*
 * Builds a request that keeps only the module id and the listener; the constructor ignores context
 * and tabCategory, and every other builder method ignores its argument and returns the same
 * builder.
 */
package com.cs.bd.ad.params;

import android.content.Context;

import com.cs.bd.ad.manager.AdSdkManager;
import com.cs.bd.ad.sdk.MoPubAdConfig;

/**
 * Plain stand-in for the maker's ad SDK AdSdkParamsBuilder (not available here): the settings of
 * one ad request.
 */
public class AdSdkParamsBuilder {

    private final int mModuleId;
    private final AdSdkManager.ILoadAdvertDataListener mLoadAdvertDataListener;

    private AdSdkParamsBuilder(Builder builder) {
        mModuleId = builder.mModuleId;
        mLoadAdvertDataListener = builder.mListener;
    }

    public int getModuleId() {
        return mModuleId;
    }

    public AdSdkManager.ILoadAdvertDataListener getLoadAdvertDataListener() {
        return mLoadAdvertDataListener;
    }

    public static class Builder {
        private final int mModuleId;
        private final AdSdkManager.ILoadAdvertDataListener mListener;

        public Builder(Context context, int moduleId, String tabCategory,
                       AdSdkManager.ILoadAdvertDataListener listener) {
            mModuleId = moduleId;
            mListener = listener;
        }

        public Builder moPubAdConfig(MoPubAdConfig config) {
            return this;
        }

        public Builder buyuserchannel(String buyUserChannel) {
            return this;
        }

        public Builder adControlInterceptor(AdSdkManager.IAdControlInterceptor interceptor) {
            return this;
        }

        public Builder appMonetApplicationId(String applicationId) {
            return this;
        }

        public Builder returnAdCount(int count) {
            return this;
        }

        public Builder isNeedDownloadIcon(boolean need) {
            return this;
        }

        public Builder isNeedDownloadBanner(boolean need) {
            return this;
        }

        public Builder isNeedPreResolve(boolean need) {
            return this;
        }

        public Builder isRequestData(boolean requestData) {
            return this;
        }

        public AdSdkParamsBuilder build() {
            return new AdSdkParamsBuilder(this);
        }
    }
}
