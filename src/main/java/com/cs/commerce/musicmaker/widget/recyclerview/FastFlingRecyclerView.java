/*
 * Makes flings in this RecyclerView travel faster by raising the list's maximum fling velocity
 * once, when the view is built. Every constructor runs the same setup after the parent
 * constructor, so the change is already in place before any touch arrives.
 */
package com.cs.commerce.musicmaker.widget.recyclerview;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import java.lang.reflect.Field;

public class FastFlingRecyclerView extends RecyclerView {


    public FastFlingRecyclerView(Context context) {
        super(context);
        init();
    }

    public FastFlingRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FastFlingRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        resetMaxFlingVelocity();
    }

    /**
     * Triples RecyclerView's private maximum fling velocity via reflection.
     */
    private void resetMaxFlingVelocity() {
        try {
            // The lookup starts from the runtime class's direct parent, so the field is found only
            // when the instance is exactly this class. If any step throws, the velocity stays at
            // its default.
            Field field = getClass().getSuperclass().getDeclaredField("mMaxFlingVelocity");
            field.setAccessible(true);
            // For example, a stored limit of 8000 becomes 24000.
            field.setInt(this, field.getInt(this) * 3);
        } catch (Exception ignore) {
        }
    }
}
