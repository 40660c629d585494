/*
 * Process-wide singleton that keeps at most one view in a full-screen system overlay window. show
 * attaches a view only when none is held, and hide removes it and clears the reference. getView
 * lets callers reach the held view before hiding, as IncomeCallWorkActivity does to release theme
 * resources. The application context is stored, so the singleton holds no activity.
 */
package com.cs.commerce.incomecall.theme;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.View;
import android.view.WindowManager;

public class OverlayManager {

    private static OverlayManager instance = null;
    private Context context;
    private View view;

    /**
     * synchronized so concurrent first calls create one instance; only the first caller's context
     * is ever used.
     */
    public static synchronized OverlayManager getInstance(Context context) {
        if (instance == null) {
            instance = new OverlayManager(context);
        }

        return instance;
    }

    private OverlayManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public void show(View view) {
        if (this.view == null) {
            this.view = view;

            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            params.format = PixelFormat.RGBA_8888;
            params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            // Not focusable, so key input goes to the windows below while touches still reach the
            // overlay; laid out over the whole screen and shown above the lock screen.
            params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                    | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                    | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                    | WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED;

            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            windowManager.addView(this.view, params);
        }
    }

    public void hide() {
        if (view != null) {
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            windowManager.removeView(view);
            // Clearing the reference is what lets the next show call attach a new view.
            view = null;
        }
    }

    public View getView() {
        return view;
    }
}
