/*
 * Forwards each touch on the marker to its MarkerListener as screen x, and on release decides
 * whether the press was a tap. The start x and moved flag set at ACTION_DOWN carry through the
 * rest of the gesture.
 */
package com.cs.commerce.musicmaker.module.fastdecode.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ImageView;

/**
 * A selection marker under the waveform. Touches are handed to the listener with their screen x,
 * so a drag can be measured from where it began; a touch that neither moves nor lasts is also a
 * tap.
 */
public class MarkerView extends ImageView {

    public interface MarkerListener {
        void onMarkerTouchDown(MarkerView marker, float x);

        void onMarkerMove(MarkerView marker, float x);

        void onMarkerTouchUp(MarkerView marker);

        void onMarkerTap(MarkerView marker);
    }

    private MarkerListener listener;
    /**
     * Distance in pixels a finger may drift before the touch counts as a drag.
     */
    private final int touchSlop;
    private float downX;
    private boolean moved;

    public MarkerView(Context context) {
        this(context, null);
    }

    public MarkerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setListener(MarkerListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                requestFocus();
                // Screen x stays put when the marker itself is moved during the drag, unlike view
                // x.
                downX = event.getRawX();
                // Reset on each press so an earlier drag cannot block this tap.
                moved = false;
                if (listener != null) {
                    listener.onMarkerTouchDown(this, event.getRawX());
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Once set, this stays set until the next press: with slop 16, going from 100 to
                // 120 sets moved even if the finger returns to 100.
                if (Math.abs(event.getRawX() - downX) > touchSlop) {
                    moved = true;
                }
                if (listener != null) {
                    listener.onMarkerMove(this, event.getRawX());
                }
                break;
            case MotionEvent.ACTION_UP:
                if (listener != null) {
                    listener.onMarkerTouchUp(this);
                    // Touch-up always reaches the listener first; the tap follows only for a
                    // short, still press.
                    if (!moved && event.getEventTime() - event.getDownTime() < ViewConfiguration.getTapTimeout()) {
                        listener.onMarkerTap(this);
                    }
                }
                break;
            default:
                break;
        }
        // Returning true for ACTION_DOWN keeps the gesture's later events coming here.
        return true;
    }
}
