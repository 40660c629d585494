/*
 * Renders the ad that SplashActivity stored in adResult inside the container of the base layout,
 * then closes the activity. The code branches on the ad type and handles AdMob app-install and
 * content native ads, Facebook native ads and AdMob banner views. After rendering, a three-second
 * timer finishes the activity unless the skip button already did. Both exits go through
 * finishActivity, which ignores a detached fragment or an activity that is already finishing.
 */
package com.cs.commerce.musicmaker.module.splash;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cs.commerce.musicmaker.AppApplication;
import com.cs.commerce.musicmaker.R;
import com.cs.commerce.musicmaker.module.ad.AbsAdDataManager;
import com.cs.commerce.musicmaker.util.thread.BackgroundExecutor;
import com.facebook.ads.MediaView;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;

import java.util.ArrayList;
import java.util.List;

public class SplashAdFragment extends SplashBaseFragment implements View.OnClickListener {
    /**
     * Set by the skip button so the timer does not try to finish a second time.
     */
    private volatile boolean skipped = false;
    private LayoutInflater inflater;
    /**
     * Posted at the end of onViewCreated. It is not removed when the fragment goes away, so it
     * relies on finishActivity's guard.
     */
    private Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            if (!skipped) {
                finishActivity();
            }
        }
    };

    public static SplashBaseFragment newInstance() {
        return new SplashAdFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Kept for the Facebook branch, which inflates its layout later in onViewCreated.
        this.inflater = inflater;
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        skipButton.setOnClickListener(this);
        // The 3000 ms countdown on the skip button matches the delay of the auto-close timer
        // posted below.
        skipButton.start(3000L);
        // A missing result or ad object ends the splash at once, before any cast is tried.
        if (SplashActivity.adResult == null) {
            finishActivity();
            return;
        }
        Object adObject = SplashActivity.adResult.getAdObject();
        if (adObject == null) {
            finishActivity();
            return;
        }
        // Each branch casts adObject to the SDK type that matches adType; a mismatched pair would
        // throw ClassCastException. An unlisted type renders nothing, but the timer is still
        // posted.
        AbsAdDataManager.AD_TYPE adType = SplashActivity.adResult.getAdType();
        if (adType.equals(AbsAdDataManager.AD_TYPE.TYPE_ADMOB_NATIVE_APPINSTALL)) {
            NativeAppInstallAd nativeAppInstallAd = (NativeAppInstallAd) adObject;
            NativeAppInstallAdView adView = (NativeAppInstallAdView) View.inflate(getActivity(), R.layout.acty_splash_ad_admob_appinstall, null);
            TextView adTitle = adView.findViewById(R.id.splash_ad_appinstall_title);
            ImageView adIcon = adView.findViewById(R.id.splash_ad_appinstall_icon);
            ImageView adImg = adView.findViewById(R.id.splash_ad_appinstall_img);
            TextView adBody = adView.findViewById(R.id.splash_ad_appinstall_desc);
            // Registers which child view holds each asset. The whole container is set as the
            // call-to-action view.
            adView.setHeadlineView(adTitle);
            adView.setBodyView(adBody);
            adView.setIconView(adIcon);
            adView.setImageView(adImg);
            adView.setCallToActionView(container);

            adTitle.setText(nativeAppInstallAd.getHeadline());
            adBody.setText(nativeAppInstallAd.getBody());
            NativeAd.Image icon = nativeAppInstallAd.getIcon();
            if (icon != null) {
                Glide.with(AppApplication.getContext())
                        .load("")
                        .placeholder(icon.getDrawable())
                        .into(adIcon);
            }
            // Only the first image is shown. A null or empty list leaves adImg unloaded.
            List<NativeAd.Image> images = nativeAppInstallAd.getImages();
            if (images != null && !images.isEmpty()) {
                Glide.with(AppApplication.getContext())
                        .load(images.get(0).getUri())
                        .centerCrop()
                        .into(adImg);
            }
            // The ad view replaces whatever the container held. setNativeAd runs last, after the
            // asset views are set and the view is attached.
            container.removeAllViews();
            container.addView(adView);
            adView.setNativeAd(nativeAppInstallAd);

        } else if (adType.equals(AbsAdDataManager.AD_TYPE.TYPE_ADMOB_NATIVE_CONTENT)) {
            NativeContentAd nativeContentAd = (NativeContentAd) adObject;
            NativeContentAdView adView = (NativeContentAdView) View.inflate(getActivity(), R.layout.acty_splash_ad_admob_content, null);
            TextView adTitle = adView.findViewById(R.id.splash_ad_content_title);
            TextView adBody = adView.findViewById(R.id.splash_ad_content_desc);
            ImageView adImg = adView.findViewById(R.id.splash_ad_content_img);
            ImageView adIcon = adView.findViewById(R.id.splash_ad_content_icon);

            // Same binding as the app-install branch. A content ad uses a logo in place of the
            // icon.
            adView.setHeadlineView(adTitle);
            adView.setBodyView(adBody);
            adView.setLogoView(adIcon);
            adView.setImageView(adImg);
            adView.setCallToActionView(container);

            adTitle.setText(nativeContentAd.getHeadline());
            adBody.setText(nativeContentAd.getBody());
            NativeAd.Image logo = nativeContentAd.getLogo();
            if (logo != null) {
                Glide.with(AppApplication.getContext())
                        .load(logo.getUri())
                        .into(adIcon);
            }
            List<NativeAd.Image> images = nativeContentAd.getImages();
            if (images != null && !images.isEmpty()) {
                Glide.with(AppApplication.getContext())
                        .load(images.get(0).getUri())
                        .centerCrop()
                        .into(adImg);
            }

            container.removeAllViews();
            container.addView(adView);
            adView.setNativeAd(nativeContentAd);


        } else if (adType.equals(AbsAdDataManager.AD_TYPE.TYPE_FACEBOOK_NATIVE)) {
            // The Facebook layout is inflated with the saved inflater. registerViewForInteraction
            // makes only the listed views inside fbContainer clickable for the ad.
            com.facebook.ads.NativeAd nativeAd = (com.facebook.ads.NativeAd) adObject;
            View adView = inflater.inflate(R.layout.acty_splash_ad_fb, null);
            RelativeLayout fbContainer = adView.findViewById(R.id.splash_ad_fb_container);
            TextView mAdTitle = (TextView) adView.findViewById(R.id.splash_ad_title);
            TextView mAdBody = (TextView) adView.findViewById(R.id.splash_ad_desc);
            MediaView mMediaView = adView.findViewById(R.id.splash_ad_mediaview);
            ImageView adIcon = adView.findViewById(R.id.splash_ad_icon);
            ImageView adMark = adView.findViewById(R.id.splash_ad_mark);

            mAdTitle.setText(nativeAd.getAdTitle());
            mAdBody.setText(nativeAd.getAdBody());
            List<View> clickableViews = new ArrayList<>();
            clickableViews.add(mMediaView);
            clickableViews.add(mAdTitle);
            clickableViews.add(mAdBody);
            clickableViews.add(adIcon);
            nativeAd.registerViewForInteraction(fbContainer, clickableViews);
            Glide.with(AppApplication.getContext())
                    .load(nativeAd.getAdChoicesIcon().getUrl())
                    .into(adMark);
            Glide.with(AppApplication.getContext())
                    .load(nativeAd.getAdIcon().getUrl())
                    .into(adIcon);
            // The media view is optional in the layout. When it is present, it is given the ad and
            // made visible.
            if (mMediaView != null) {
                mMediaView.setNativeAd(nativeAd);
                mMediaView.setVisibility(View.VISIBLE);
            }
            container.removeAllViews();
            container.addView(adView);
        } else if (adType.equals(AbsAdDataManager.AD_TYPE.TYPE_ADMOB_ADVIEW)) {
            AdView admobAd = (AdView) adObject;
            // A View can have only one parent, and addView throws IllegalStateException if it is
            // still attached elsewhere, so the banner is first detached from its earlier parent.
            ViewParent parent = admobAd.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(admobAd);
            }
            container.removeAllViews();
            container.addView(admobAd);
        }

        // Armed only after rendering. The skip countdown started earlier, so both end at about the
        // same time.
        BackgroundExecutor.postDelayed(timeoutTask, 3000L);//3秒后仍然没有点击跳过，页面自动跳转

    }

    @Override
    public void onClick(View view) {
        // Only the skip button has this listener. Skipping cancels the timer before finishing.
        switch (view.getId()) {
            case R.id.splash_skip:
                skipped = true;
                BackgroundExecutor.removeCallbacks(timeoutTask);
                finishActivity();
                break;
        }
    }

    /**
     * Returns when the fragment is detached (getActivity is null) or the activity is already
     * finishing. A late timer or a double tap then does nothing.
     */
    private void finishActivity() {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        getActivity().finish();

    }
}
