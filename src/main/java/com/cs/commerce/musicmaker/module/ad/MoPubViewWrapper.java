/*
 * Hosts a MoPubView at full size in a frame and controls whether it auto-refreshes. Refresh is on
 * only when auto-refresh is available and the latest enable request allowed it. For new users
 * within the trial, refresh starts off while the screen is off, and an EventBus subscription turns
 * it back on when a screen-on event arrives. The subscription lasts from attach to detach.
 */
package com.cs.commerce.musicmaker.module.ad;

import android.content.Context;
import android.os.PowerManager;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.cs.commerce.musicmaker.module.buychannel.BuyChannelManager;
import com.cs.commerce.musicmaker.module.event.ScreenStatusEvent;
import com.mopub.mobileads.MoPubView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MoPubViewWrapper extends FrameLayout {

    private MoPubView mMoPubView;
    private boolean mIsAutoRefreshAvailable;

    /**
     * With isAutoRefreshAvailable false, refresh is switched off at once. Otherwise it is switched
     * off only when the user is within the trial and the screen is off.
     */
    public MoPubViewWrapper(Context context, MoPubView moPubView, boolean isAutoRefreshAvailable) {
        super(context);
        mIsAutoRefreshAvailable = isAutoRefreshAvailable;
        mMoPubView = moPubView;
        addView(mMoPubView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        if (!mIsAutoRefreshAvailable) {
            setEnableRefresh(false);
        } else {
            if (BuyChannelManager.isNewUserWithinTrial()) {
                PowerManager pm = (PowerManager) getContext().getSystemService(Context.POWER_SERVICE);
                if (!pm.isScreenOn()) {
                    setEnableRefresh(false);
                }
            }
        }
    }

    /**
     * Only type 0 events with screenOn set act, and they only ever re-enable refresh, which
     * setEnableRefresh still gates by availability.
     */
    @Subscribe
    public void onScreenStatusEvent(ScreenStatusEvent event) {
        if (event.type == 0) {
            if (event.screenOn) {
                setEnableRefresh(true);
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Re-checks the screen on attach, since it may have gone off after construction. It
        // registers under the same condition that onDetachedFromWindow uses to unregister.
        if (mIsAutoRefreshAvailable && BuyChannelManager.isNewUserWithinTrial()) {
            PowerManager pm = (PowerManager) getContext().getSystemService(Context.POWER_SERVICE);
            if (!pm.isScreenOn()) {
                setEnableRefresh(false);
            }

            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (mIsAutoRefreshAvailable && BuyChannelManager.isNewUserWithinTrial()) {
            EventBus.getDefault().unregister(this);
        }
    }

    public void forceRefresh() {
        mMoPubView.forceRefresh();
    }

    public void setEnableRefresh(boolean isEnable) {
        // The effective state is the AND of both flags, so available false with isEnable true
        // still disables refresh.
        mMoPubView.setAutorefreshEnabled(mIsAutoRefreshAvailable && isEnable);
    }

    /**
     * Turning availability off also disables refresh and drops the event subscription. Turning it
     * on neither re-enables refresh nor registers.
     */
    public void setAutoRrefreshAvailable (boolean isAutoRefreshAvailable) {
        mIsAutoRefreshAvailable = isAutoRefreshAvailable;
        if (!mIsAutoRefreshAvailable) {
            setEnableRefresh(false);
            EventBus.getDefault().unregister(this);
        }
    }

    public void destroyMopub() {
        if (mMoPubView != null) {
            mMoPubView.destroy();
        }
    }

    /**
     * Clicks on the wrapper are forwarded to the inner banner view.
     */
    @Override
    public boolean performClick() {
        return mMoPubView.performClick();
    }
}
