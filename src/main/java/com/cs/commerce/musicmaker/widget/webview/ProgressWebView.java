/*
 * Wraps a WebView in a RelativeLayout and draws a thin horizontal progress bar across its top. The
 * bar is driven by a custom WebChromeClient whose progress updates pass through an optional gate
 * listener. The same client handles full-screen video by moving the video view into a container
 * supplied by the caller and hiding the WebView. It also forwards page titles to a listener.
 * destroy must be the last call, because it clears the WebView reference that the other methods
 * use.
 */
package com.cs.commerce.musicmaker.widget.webview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.cs.bd.commerce.util.DrawUtils;
import com.cs.commerce.musicmaker.R;

public class ProgressWebView extends RelativeLayout {

    /**
     * The lowest value the bar shows while loading. A random 0 to 9 is added to it, so the floor
     * is between 5 and 14.
     */
    private static final int MIN_PROGRESS = 5;
    private float mDownEventX;
    private float mDownEventY;
    /**
     * A 10dp threshold for telling a tap from a drag in onInterceptTouchEvent.
     */
    private float mTouchSlot;

    private WebView mWebView;
    private ProgressBar mProgressBar;
    private CustomChromeClient mWebChromeClient;

    /**
     * Hides the bar once loading completes. It is created lazily and then kept, so removeCallbacks
     * can cancel an earlier post of the same instance.
     */
    private Runnable mInvisibleProgressBarRunnable;

    /**
     * The full-screen video container. While it is null, show and hide requests for custom views
     * are ignored.
     */
    private FrameLayout mFullVideoView;
    private View mVideoLoadingView;

    private ProgressListener mIProgressListener;

    private WebInfoChangeListener mWebInfoChangeListener;

    private VideoStatusListener mVideoStatusListener;

    public ProgressWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The inner WebView is built with this layout's attributes.
        mWebView = new WebView(context, attrs);
        init(null, false);
    }

    private void init(WebScrollView.ScrollListener scrollListener, boolean needClearHistory) {
        configWebView();
        // The WebView is added before the bar, so the bar is drawn on top of the page.
        addView(mWebView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        mProgressBar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleHorizontal);
        // The bar spans the full width and is 6dp high.
        RelativeLayout.LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DrawUtils.dip2px(6f));
        layoutParams.topMargin = 0;
        mProgressBar.setLayoutParams(layoutParams);
        Drawable mDrawable = getResources().getDrawable(R.drawable.progress_webview_progress_bar);
        mProgressBar.setProgressDrawable(mDrawable);
        addView(mProgressBar);

        mTouchSlot = DrawUtils.dip2px(10);
    }

    private void configWebView() {
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        mWebChromeClient = new CustomChromeClient();
        mWebView.setWebChromeClient(mWebChromeClient);
        mWebView.setFocusableInTouchMode(true);
        mWebView.requestFocus();
    }

    public WebView getWebView() {
        return mWebView;
    }

    public boolean onBackPressed() {
        // Returns true only when a full-screen video was showing and has now been closed, so the
        // caller knows the back press was used.
        return mWebChromeClient.hideCustomViewIfShowing();
    }

    public void setFullVideoView(FrameLayout view) {
        mFullVideoView = view;
        // The view must not be null, because it is used immediately.
        mFullVideoView.setBackgroundColor(Color.BLACK);
    }

    public class CustomChromeClient extends WebChromeClient {
        private CustomViewCallback customViewCallback;

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // With no listener set, every progress update reaches the bar.
            boolean shouldUpdateProgress = true;
            if (mIProgressListener != null) {
                shouldUpdateProgress = mIProgressListener.shouldUpdateProgress(view, newProgress);
            }

            if (shouldUpdateProgress) {
                changeProgress(newProgress);
            }

            // The parent is called even when the bar update is skipped.
            super.onProgressChanged(view, newProgress);
        }


        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            super.onShowCustomView(view, callback);
            if (mFullVideoView == null) {
                return;
            }
            // The callback is kept so onHideCustomView can tell the WebView when the full-screen
            // view is gone.
            this.customViewCallback = callback;

            // If the container already holds a child, the new view is not added and the existing
            // child stays.
            if (mFullVideoView.getChildCount() == 0) {
                mFullVideoView.addView(view);
            }

            mFullVideoView.setVisibility(View.VISIBLE);
            mWebView.setVisibility(View.GONE);

            if (mVideoStatusListener != null) {
                mVideoStatusListener.onVideoShown();
            }
        }

        @Override
        public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback) {
            // The orientation request is ignored. This uses the same path as the two-argument
            // version.
            onShowCustomView(view, callback);
        }

        @Override
        public void onHideCustomView() {
            super.onHideCustomView();
            if (mFullVideoView == null) {
                return;
            }

            mFullVideoView.removeAllViews();
            mFullVideoView.setVisibility(View.GONE);
            mWebView.setVisibility(View.VISIBLE);

            if (mVideoStatusListener != null) {
                mVideoStatusListener.onVideoHidden();
            }

            // The WebView is notified only after the page is visible again. Clearing the field
            // stops a repeated hide from notifying twice.
            if (customViewCallback != null) {
                customViewCallback.onCustomViewHidden();
                customViewCallback = null;
            }
        }

        public boolean hideCustomViewIfShowing() {
            boolean isShowing = false;
            // The container's visibility serves as the "video showing" flag.
            if (mFullVideoView != null && mFullVideoView.getVisibility() == View.VISIBLE) {
                // full video and play
                onHideCustomView();
                isShowing = true;
            }
            return isShowing;
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            if (mWebInfoChangeListener != null) {
                mWebInfoChangeListener.onTitleReceived(title);
            }
        }
    }



    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownEventX = ev.getX();
                mDownEventY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                float upEventX = ev.getX();
                float upEventY = ev.getY();
                float distance = (float) Math.sqrt(Math.pow((upEventX - mDownEventX), 2) + Math.pow((upEventY - mDownEventY), 2));
                if (distance < mTouchSlot) {
                }
                break;
        }
        // The distance check has no effect on the result. Interception is always decided by
        // RelativeLayout's default behaviour.
        return super.onInterceptTouchEvent(ev);
    }

    public void destroy() {
        removeAllViews();
        // A pending hide is cancelled so it cannot run after teardown.
        removeCallbacks(mInvisibleProgressBarRunnable);
        mWebView.setWebViewClient(null);
        mWebView.setWebChromeClient(null);
        mWebView.stopLoading();
        mWebView.getSettings().setJavaScriptEnabled(false);
        mWebView.clearView();
        mWebView.removeAllViews();
        try {
            // Any Throwable from the WebView's own destroy is swallowed, so teardown always
            // reaches the line that clears the field.
            mWebView.destroy();
        } catch (Throwable ex) {
        }
        // From here on getWebView returns null.
        mWebView = null;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
    }

    private void changeProgress(int progress) {
        //这里处理ProgressBar的加载进度
        int needChangeProgress = (int) (progress * 1.3);
        if (needChangeProgress >= 100) {
            mProgressBar.setProgress(100);
            if (mInvisibleProgressBarRunnable == null) {
                mInvisibleProgressBarRunnable = new Runnable() {
                    @Override
                    public void run() {
                        // The bar is checked again after the delay. If a new load has since set a
                        // lower value, the bar stays visible.
                        if (mProgressBar.getProgress() >= 100) {
                            mProgressBar.setVisibility(View.INVISIBLE);
                        }
                    }
                };
            }
            removeCallbacks(mInvisibleProgressBarRunnable);
            // The bar is hidden 500ms after reaching 100. A later 100 restarts that delay.
            postDelayed(mInvisibleProgressBarRunnable, 500);
        } else {
            int base = (int) (Math.random() * 10);
            int minProgress = MIN_PROGRESS + base;
            // Early values are raised to the floor. For example, raw 2 scales to 2, and with a
            // random base of 3 the bar shows 8.
            needChangeProgress = (int) Math.max(minProgress, needChangeProgress);
            if (mProgressBar.getVisibility() != View.VISIBLE) {
                mProgressBar.setVisibility(View.VISIBLE);
            }
            mProgressBar.setProgress(needChangeProgress);
        }
    }

    public void setProgressListener(ProgressListener iProgressListener) {
        this.mIProgressListener = iProgressListener;
    }

    public void setOnWebInfoChangeListener(WebInfoChangeListener onWebInfoChangeListener) {
        this.mWebInfoChangeListener = onWebInfoChangeListener;
    }

    public void setOnVideoStatusListener(VideoStatusListener onVideoStatusListener) {
        this.mVideoStatusListener = onVideoStatusListener;
    }

    public interface ProgressListener {
        boolean shouldUpdateProgress(WebView view, int process);
    }

    public interface WebInfoChangeListener {
        void onTitleReceived(String title);
    }

    public interface VideoStatusListener {
        void onVideoShown();

        void onVideoHidden();
    }

}
