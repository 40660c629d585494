package com.cs.commerce.musicmaker.module.personalcenter.page.settings.view.topsnackbar;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.cs.commerce.musicmaker.R;

/**
 * The top counterpart of the design library's transient bottom bar: the content sits in a frame
 * added at the top of the parent, slides down when shown and slides back up once its duration is
 * over. Durations follow Snackbar's: 0 long, -1 short, -2 until dismissed, else milliseconds.
 */
public abstract class BaseTopBar<B extends BaseTopBar<B>> {

    /**
     * The content animates itself while the bar slides in and out.
     */
    public interface ContentViewCallback {
        void animateContentIn(int delay, int duration);

        void animateContentOut(int delay, int duration);
    }

    /**
     * The bar's own view, the frame that holds the content.
     */
    public static class SnackBarBaseLayout extends FrameLayout {
        public SnackBarBaseLayout(Context context) {
            super(context);
        }

        public SnackBarBaseLayout(Context context, AttributeSet attrs) {
            super(context, attrs);
        }
    }

    static final int ANIMATION_DURATION = 250;
    static final int ANIMATION_FADE_DURATION = 180;
    private static final int LENGTH_INDEFINITE = -2;
    private static final int LENGTH_SHORT = -1;
    private static final int SHORT_DURATION_MS = 1500;
    private static final int LONG_DURATION_MS = 2750;

    private static final Handler handler = new Handler(Looper.getMainLooper());

    private final ViewGroup targetParent;
    private final ContentViewCallback contentViewCallback;
    protected final SnackBarBaseLayout snackBarView;
    private int duration;

    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            animateViewOut();
        }
    };

    protected BaseTopBar(ViewGroup parent, View content, ContentViewCallback contentViewCallback) {
        this.targetParent = parent;
        this.contentViewCallback = contentViewCallback;
        // The frame is TopSnackBar.SnackBarLayout, anchored at the top by its layout.
        snackBarView = (SnackBarBaseLayout) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.design_layout_top_snackbar, parent, false);
        snackBarView.addView(content);
    }

    @SuppressWarnings("unchecked")
    public B setDuration(int duration) {
        this.duration = duration;
        return (B) this;
    }

    public void show() {
        if (snackBarView.getParent() == null) {
            targetParent.addView(snackBarView);
        }
        // The height is known only once the frame is laid out, so the slide starts just before
        // it is first drawn.
        snackBarView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                snackBarView.getViewTreeObserver().removeOnPreDrawListener(this);
                animateViewIn();
                return true;
            }
        });
        handler.removeCallbacks(hideRunnable);
        if (duration != LENGTH_INDEFINITE) {
            int shownMs = duration == LENGTH_SHORT ? SHORT_DURATION_MS
                    : duration > 0 ? duration : LONG_DURATION_MS;
            handler.postDelayed(hideRunnable, ANIMATION_DURATION + shownMs);
        }
    }

    private void animateViewIn() {
        snackBarView.setTranslationY(-snackBarView.getHeight());
        snackBarView.animate()
                .translationY(0)
                .setInterpolator(new FastOutSlowInInterpolator())
                .setDuration(ANIMATION_DURATION)
                .start();
        contentViewCallback.animateContentIn(ANIMATION_DURATION - ANIMATION_FADE_DURATION,
                ANIMATION_FADE_DURATION);
    }

    private void animateViewOut() {
        contentViewCallback.animateContentOut(0, ANIMATION_FADE_DURATION);
        snackBarView.animate()
                .translationY(-snackBarView.getHeight())
                .setInterpolator(new FastOutSlowInInterpolator())
                .setDuration(ANIMATION_DURATION)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        ViewParent parent = snackBarView.getParent();
                        if (parent instanceof ViewGroup) {
                            ((ViewGroup) parent).removeView(snackBarView);
                        }
                    }
                })
                .start();
    }
}
