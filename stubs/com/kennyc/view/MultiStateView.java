package com.kennyc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Stand-in for the MultiStateView library (com.kennyc:multistateview, not served here): a
 * FrameLayout that shows one of its states at a time. Its children are marked by android:tag:
 * "loading", "empty" and "error" mark those state views; every other child is content. It starts
 * in the content state.
 */
public class MultiStateView extends FrameLayout {

    public static final int VIEW_STATE_CONTENT = 0;
    public static final int VIEW_STATE_ERROR = 1;
    public static final int VIEW_STATE_EMPTY = 2;
    public static final int VIEW_STATE_LOADING = 3;

    private int mViewState = VIEW_STATE_CONTENT;

    public MultiStateView(Context context) {
        super(context);
    }

    public MultiStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MultiStateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        child.setVisibility(stateOf(child) == mViewState ? View.VISIBLE : View.GONE);
    }

    public void setViewState(int state) {
        if (state != mViewState) {
            mViewState = state;
            showState();
        }
    }

    private void showState() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.setVisibility(stateOf(child) == mViewState ? View.VISIBLE : View.GONE);
        }
    }

    private static int stateOf(View child) {
        Object tag = child.getTag();
        if ("loading".equals(tag)) {
            return VIEW_STATE_LOADING;
        } else if ("empty".equals(tag)) {
            return VIEW_STATE_EMPTY;
        } else if ("error".equals(tag)) {
            return VIEW_STATE_ERROR;
        }
        return VIEW_STATE_CONTENT;
    }
}
