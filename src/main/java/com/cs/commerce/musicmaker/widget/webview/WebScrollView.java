/*
 * Provides a ScrollView that takes over a touch sequence once the finger moves past the system
 * touch slop. When it does, it sends a cancel to its single child, so the content does not also
 * act on the drag. Interception state lives in a flag that is set on the first large move and
 * reset on down, up or cancel. A listener, if given, is told about every scroll change.
 */
package com.cs.commerce.musicmaker.widget.webview;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ScrollView;

import com.cs.bd.commerce.util.DrawUtils;

public class WebScrollView extends ScrollView {

    private ScrollListener mListener;
    private boolean mInterupt = false;
    private float mDownX;
    private float mDownY;
    /**
     * This 8dp value is always replaced in the constructor with the platform's scaled touch slop.
     */
    private float mTouchSlop = DrawUtils.dip2px(8);

    public WebScrollView(Context context, ScrollListener listener) {
        super(context);
        mListener = listener;
        ViewConfiguration configuration = ViewConfiguration.get(getContext());
        // One pixel is subtracted, so a move exactly equal to the system slop already counts as a
        // drag here.
        mTouchSlop = configuration.getScaledTouchSlop() - 1;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The parent runs first on every event, so ScrollView's own drag tracking stays current
        // even when this method decides the result.
        boolean superTouch = super.onInterceptTouchEvent(ev);
        int action = ev.getAction();

        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                mDownX = ev.getX();
                mDownY = ev.getY();

                mInterupt = false;
            }
            break;
            case MotionEvent.ACTION_MOVE: {
                // Once the gesture is taken, later moves are not measured again.
                if (mInterupt) {
                    break;
                }

                float upX = ev.getX();
                float upY = ev.getY();
                float distance = getDistance(mDownX, mDownY, upX, upY);

                // For example, with a slop of 7 and a move from (0,0) to (6,8), the distance is
                // 10, which exceeds 7, so the gesture is taken.
                if (distance > mTouchSlop) {
                    mInterupt = true;

                    // Cancel the child's gesture once the move exceeds the touch slop
                    int childCount = getChildCount();
                    if (childCount > 0) {
                        View child = getChildAt(0);
                        // The event is rewritten in place to a cancel, so the child ends its own
                        // gesture handling. After this the flag makes the method return true.
                        ev.setAction(MotionEvent.ACTION_CANCEL);
                        child.dispatchTouchEvent(ev);
                    }
                    break;
                }
            }
            break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (mInterupt) {
                    mInterupt = false;
                    // The flag is cleared here because after a true return this view may not see
                    // the same up or cancel again in this method.
                    return true;
                }
                break;
            default:
                break;
        }
        // While the flag is set the gesture is claimed. Otherwise ScrollView's own decision
        // applies.
        return mInterupt || superTouch;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean superEvent = super.onTouchEvent(ev);

        int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mInterupt = false;
                break;
            case MotionEvent.ACTION_MOVE:
            default:
                break;
        }
        // Every event that reaches here is consumed, even when the parent declined it, so later
        // moves keep arriving at this view.
        return true;
    }

    public static float getDistance(float x1, float y1, float x2, float y2) {
        // This is the straight-line distance. For example, (0,0) to (3,4) gives 5.
        return (float) Math.sqrt(
                (x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2));
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mListener != null) {
            // The listener gets the same new and old offsets that the parent just applied.
            mListener.onScrolled(l, t, oldl, oldt);
        }
    }

    public interface ScrollListener {
        public void onScrolled(int l, int t, int oldl, int oldt);
    }
}
