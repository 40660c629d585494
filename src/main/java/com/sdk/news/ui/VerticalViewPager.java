/*
 * Turns a ViewPager into one that pages vertically by remapping touch coordinates and
 * repositioning pages. swapXY exchanges the axes of touch events before the base class's
 * horizontal paging logic sees them. FadePageTransformer cancels each page's horizontal slide and
 * shifts it vertically instead. Interception also records the raw down point, so a gesture lifted
 * farther than mTouchSlop from it is claimed from child views.
 */
package com.sdk.news.ui;

import android.content.Context;
import android.graphics.PointF;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Horizontal viewpager into vertical viewpager
 *
 */
public class VerticalViewPager extends ViewPager {
    /**
     * Twice the platform paging slop, in pixels; a raw down-to-up distance beyond this makes
     * interception return true.
     */
    private int mTouchSlop;
    /**
     * 手指按下时为了判断是否是点击事件而记录的坐标
     */
    private PointF mDownPoint;

    public VerticalViewPager(Context context) {
        super(context);

        init();
    }

    public VerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    /**
     * Initialize
     */
    private void init() {
        // Passing true asks the pager to draw pages in reverse order.
        setPageTransformer(true, new FadePageTransformer());
        setOverScrollMode(OVER_SCROLL_NEVER);
        mTouchSlop = ViewConfiguration.get(getContext()).getScaledPagingTouchSlop() * 2;
    }

    /**
     * Swap the x and y coordinates of your touch event.
     * @param ev The touch event
     * @return the swapped event
     */
    private MotionEvent swapXY(MotionEvent ev) {
        float width = getWidth();
        float height = getHeight();

        // Each axis is rescaled into the other's range: in a 400x800 view a touch at (100, 400)
        // becomes (200, 200).
        float newX = (ev.getY() / height) * width;
        float newY = (ev.getX() / width) * height;

        ev.setLocation(newX, newY);

        return ev;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        float ev_x = event.getX();
        swapXY(event);
        // Before the base class judges the gesture, the swapped y is pinned to half the width, so
        // only vertical travel, now carried on x, drives paging.
        event.setLocation(event.getX(), getWidth() / 2);
        boolean isIntercept = super.onInterceptTouchEvent(event);
        // Swapping back restores the original y, and the saved x is written back, because the same
        // event object continues through dispatch after this call.
        swapXY(event);
        event.setLocation(ev_x, event.getY());
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            mDownPoint = new PointF(event.getRawX(), event.getRawY());
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            // Raw screen coordinates are used, so the coordinate swaps above do not affect this
            // distance.
            double distance = Math.sqrt((Math.pow(mDownPoint.x - event.getRawX(), 2) + Math.pow(mDownPoint.y - event.getRawY(), 2)));
            if (distance > mTouchSlop) {
                return true;
            }
        }
        return isIntercept;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The event passed on stays swapped; it is not swapped back afterwards.
        return super.onTouchEvent(swapXY(ev));
    }

    /**
     * A {@link android.support.v4.view.ViewPager.PageTransformer} that fades the views while
     * offsetting them.
     */
    private class FadePageTransformer implements ViewPager.PageTransformer {
        @Override
        public void transformPage(View view, float position) {
            if (position < -1) {
                // This page is way off-screen to the left.
                view.setAlpha(0);
            } else if (position <= 1) {
                // A page at position 0.5 would sit half a width to the right; a translationX of
                // minus half the width cancels that, and a translationY of half the height moves
                // it half a screen down.
                view.setAlpha(1);
                view.setTranslationX(view.getWidth() * -position);
                view.setTranslationY(view.getHeight() * position);
            } else {
                view.setAlpha(0);
            }
        }
    }
}
