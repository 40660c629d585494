/*
 * Passes every scroll-position change of this horizontal scroll view to at most one listener, with
 * the new and old positions unchanged, after the base class has handled the change.
 */
package com.cs.commerce.musicmaker.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * A HorizontalScrollView that reports every change of its scroll position to a listener (the
 * featured tab strip follows the scroll with it).
 */
public class HorSlideView extends HorizontalScrollView {

    public interface OnScrollChangedListener {
        void onScrollChanged(int l, int t, int oldl, int oldt);
    }

    /**
     * Only one listener is kept: setting another replaces it, and null stops the reports.
     */
    private OnScrollChangedListener mOnScrollChangedListener;

    public HorSlideView(Context context) {
        super(context);
    }

    public HorSlideView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HorSlideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnScrollChangedListener(OnScrollChangedListener listener) {
        mOnScrollChangedListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The base class's handling runs first; the listener hears of the change after it.
        super.onScrollChanged(l, t, oldl, oldt);
        if (mOnScrollChangedListener != null) {
            mOnScrollChangedListener.onScrollChanged(l, t, oldl, oldt);
        }
    }
}
