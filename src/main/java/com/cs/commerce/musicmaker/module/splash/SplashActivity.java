/*
 * Shows a splash screen while a splash ad loads, then either shows the ad or finishes. initData
 * adds the default fragment, arms a three-second timeout and starts the ad request with this
 * activity as listener. A loaded ad cancels the timeout and is stored in the static adResult. A
 * posted task then swaps in SplashAdFragment, which reads adResult and finishes the activity
 * itself. onDestroy detaches the listener and removes both posted tasks.
 */
package com.cs.commerce.musicmaker.module.splash;

import android.support.v4.app.FragmentManager;

import com.cs.commerce.musicmaker.R;
import com.cs.commerce.musicmaker.base.view.activity.BaseFragmentActivity;
import com.cs.commerce.musicmaker.base.view.activity.INavigationBar;
import com.cs.commerce.musicmaker.base.view.navigation.NavigationBar;
import com.cs.commerce.musicmaker.module.ad.AbsAdDataManager;
import com.cs.commerce.musicmaker.module.ad.AdEventListener;
import com.cs.commerce.musicmaker.module.ad.AdHolder;
import com.cs.commerce.musicmaker.module.ad.MopubNativeBean;
import com.cs.commerce.musicmaker.module.ad.splash.SplashAdManager;
import com.cs.commerce.musicmaker.module.ringtone.view.select.RingtoneSelectActivity;
import com.cs.commerce.musicmaker.util.LogUtil;
import com.cs.commerce.musicmaker.util.thread.BackgroundExecutor;

public class SplashActivity extends BaseFragmentActivity implements AdEventListener {
    /**
     * Written in onAdLoaded before the ad fragment is created, and read in
     * SplashAdFragment.onViewCreated. Because it is static, it still holds the last result after
     * this activity is gone.
     */
    public static AdHolder adResult;
    private SplashAdManager adLoader;
    private SplashBaseFragment fragment;
    private FragmentManager fragmentManager;
    /**
     * Runs three seconds after initData unless onAdLoaded removed it. When no ad has loaded, it
     * first detaches the listener so a late ad cannot start a fragment switch. It finishes the
     * activity in both cases.
     */
    private Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            if (!adLoaded) {
                adLoader.setCallback(null);
                LogUtil.logWarning(LogUtil.LogTag.wdw, "三秒内没有取到广告，跳去主界面");
            }
            finishSplash();
        }
    };
    /**
     * Set on success and on error, so after an error the timeout still finishes the activity but
     * leaves the listener attached.
     */
    private volatile boolean adLoaded = false;
    private Runnable fragmentSwitchTask;

    @Override
    public int getLayoutId() {
        return R.layout.acty_splash_main;
    }

    @Override
    public INavigationBar.NavigationBarStyle getNavigationBarStyle() {
        return null;
    }

    @Override
    public void setNavigationBar(NavigationBar navigationBar) {

    }

    @Override
    public void initData() {
        fragment = SplashDefaultFragment.newInstance();
        fragmentManager = getSupportFragmentManager();
        if (fragment != null && fragmentManager != null) {
            fragmentManager.beginTransaction()
                    .add(R.id.acty_splash_fragment_container, fragment)
                    .commit();
        }


        BackgroundExecutor.postDelayed(timeoutTask, 3000L);//三秒后仍没有广告回来，页面跳转
        if (adLoader == null) {
            adLoader = new SplashAdManager();
        }

        MopubNativeBean bean = new MopubNativeBean(R.layout.activity_fullscreenad, R.id.fullscreen_ad_icon, R.id.fullscreen_ad_img, R.id.fullscreen_ad_title, R.id.fullscreen_ad_content, 0, R.id.fullscreen_ad_flag);
        adLoader.loadAd(bean, this);

    }

    @Override
    public void initView() {

    }

    @Override
    public void initListener() {

    }

    /**
     * The timeout and SplashAdFragment can both end the splash, so finish runs only once.
     */
    private void finishSplash() {
        if (!isFinishing()) {
            finish();
        }
    }

    @Override
    public void onAdLoaded(int index, boolean isForegroundAd, AbsAdDataManager.AD_TYPE adType, Object o) {
        this.adLoaded = true;
        BackgroundExecutor.removeCallbacks(timeoutTask);
        RingtoneSelectActivity.recordSplashTime();
        adResult = new AdHolder();
        adResult.setAdType(adType);
        adResult.setAdObject(o);
        adResult.setIndex(index);
        // commitAllowingStateLoss lets the replace go through even after the activity state was
        // saved; a plain commit would throw there.
        fragmentSwitchTask = new Runnable() {
            @Override
            public void run() {
                if (fragmentManager == null) {
                    fragmentManager = getSupportFragmentManager();
                }
                fragment = SplashAdFragment.newInstance();
                fragmentManager.beginTransaction()
                        .replace(R.id.acty_splash_fragment_container, fragment)
                        .commitAllowingStateLoss();
            }
        };
        BackgroundExecutor.post(fragmentSwitchTask);
        adLoader.reportImpression();
    }

    @Override
    public void onAdError(int index, String spreadId) {
        adLoaded = true;
    }

    @Override
    public void onAdEvent(int event) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the callback and the pending tasks keeps a late ad result or timer from
        // touching this destroyed activity.
        adLoader.setCallback(null);
        BackgroundExecutor.removeCallbacks(timeoutTask);
        if (fragmentSwitchTask != null) {
            BackgroundExecutor.removeCallbacks(fragmentSwitchTask);
        }
    }
}
