package com.mopub.mobileads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Plain stand-in for MoPub's banner view (the MoPub SDK is not added here): an empty banner that
 * keeps its auto-refresh switch; the stand-in ad SDK never fills one.
 */
public class MoPubView extends FrameLayout {

    private boolean mAutorefreshEnabled = true;

    public MoPubView(Context context) {
        super(context);
    }

    public MoPubView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAutorefreshEnabled(boolean enabled) {
        mAutorefreshEnabled = enabled;
    }

    /** Asks for a new banner: there is none to load here. */
    public void forceRefresh() {
    }

    public void destroy() {
        removeAllViews();
    }
}
