/*
 * Turns single taps on a RecyclerView into a callback that receives the tapped row's ViewHolder.
 * Both touch hooks feed every event to a gesture detector. The detector's single-tap-up handler
 * finds the child under the finger and calls the abstract onItemClick, which callers implement.
 */
package com.cs.commerce.musicmaker.widget.recyclerview;

import android.support.v4.view.GestureDetectorCompat;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public abstract class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {

    private GestureDetectorCompat mGestureDetector;
    private RecyclerView recyclerView;


    public RecyclerItemClickListener(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        mGestureDetector = new GestureDetectorCompat(recyclerView.getContext(), new SingleTapGestureListener());
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        mGestureDetector.onTouchEvent(e);
        // The detector only watches events here. Returning false never steals the gesture, so
        // RecyclerView can still scroll and fling.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        mGestureDetector.onTouchEvent(e);
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }

    /**
     * Called on the UI thread for taps that land on a child view. Taps on empty space produce no
     * call.
     */
    public abstract void onItemClick(RecyclerView.ViewHolder vh);

    private class SingleTapGestureListener extends GestureDetector.SimpleOnGestureListener {


        @Override
        public boolean onSingleTapUp(MotionEvent e) {

            // The event coordinates are relative to the RecyclerView, which is what
            // findChildViewUnder expects.
            View childView = recyclerView.findChildViewUnder(e.getX(), e.getY());

            if (childView != null) {
                RecyclerView.ViewHolder vh = recyclerView.getChildViewHolder(childView);
                onItemClick(vh);
            }
            // Returns true whether or not a child was hit.
            return true;
        }
    }
}
