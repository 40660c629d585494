/*
 * Makes a LinearLayoutManager that keeps layout and vertical scrolling from crashing the app when
 * RecyclerView throws IndexOutOfBoundsException. When that happens, the pass or scroll step is
 * dropped.
 */
package com.cs.commerce.musicmaker.widget.recyclerview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class FixBugLinearLayoutManager
        extends LinearLayoutManager {

    public FixBugLinearLayoutManager(Context context) {
        super(context);
    }

    public FixBugLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public FixBugLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Swallows the IndexOutOfBoundsException RecyclerView may throw on inconsistent adapter data.
     */
    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // If layout fails partway, the children stay as the parent left them when it threw. The
        // next layout pass tries again.
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
        }
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            return super.scrollVerticallyBy(dy, recycler, state);
        } catch (IndexOutOfBoundsException e) {
        }
        // Reached only after an exception. Reporting 0 pixels scrolled tells RecyclerView that
        // nothing moved for this dy.
        return 0;
    }
}
