package com.cs.commerce.musicmaker.module.guideview;

import android.app.Activity;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * A guide overlay over an activity: a MaskView that dims the window with a hole around the
 * target view, and the components laid out around the hole.
 */
public class GuideView implements View.OnTouchListener {

    private Configuration configuration;
    private GuideViewProvider[] components;
    private boolean autoDismiss;
    private GuideViewBuilder.GuideViewCallback callback;
    private boolean shouldCheckLocInWindow;

    private MaskView maskView;
    private Rect targetRect;

    GuideView(Configuration configuration, GuideViewProvider[] components, boolean autoDismiss) {
        this.configuration = configuration;
        this.components = components;
        this.autoDismiss = autoDismiss;
    }

    void setCallback(GuideViewBuilder.GuideViewCallback callback) {
        this.callback = callback;
    }

    /**
     * When set, the target's window position is taken relative to the overlay's parent, which
     * need not start at the window's origin (status bar, action bar).
     */
    public void setShouldCheckLocInWindow(boolean check) {
        this.shouldCheckLocInWindow = check;
    }

    public void show(Activity activity) {
        if (maskView != null) {
            return;
        }
        ViewGroup parent = (ViewGroup) (configuration.fullScreen
                ? activity.getWindow().getDecorView()
                : activity.findViewById(android.R.id.content));

        maskView = new MaskView(activity);
        // The colour first: setOverlayColor replaces the alpha that setOverlayAlpha sets.
        maskView.setOverlayColor(activity.getResources().getColor(configuration.maskColor));
        maskView.setOverlayAlpha(configuration.alpha);
        maskView.setShape(configuration.shape);
        maskView.setCornerRadius(configuration.cornerRadius);
        maskView.setPaddingAll(configuration.padding);
        maskView.setPaddingLeft(configuration.marginLeft);
        maskView.setPaddingTop(configuration.marginTop);
        maskView.setPaddingRight(configuration.marginRight);
        maskView.setPaddingBottom(configuration.marginBottom);

        int offsetX = 0;
        int offsetY = 0;
        if (shouldCheckLocInWindow) {
            int[] location = new int[2];
            parent.getLocationInWindow(location);
            offsetX = location[0];
            offsetY = location[1];
        }
        if (configuration.anchorView != null) {
            targetRect = GuideViewUtils.getRectInWindow(configuration.anchorView, offsetX, offsetY);
            maskView.setTargetRect(targetRect);
        }

        for (GuideViewProvider component : components) {
            maskView.addView(GuideViewUtils.inflateGuideView(activity.getLayoutInflater(), component));
        }
        maskView.setOnTouchListener(this);

        parent.addView(maskView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        if (callback != null) {
            callback.onShown();
        }
    }

    public void dismiss() {
        if (maskView == null) {
            return;
        }
        ViewGroup parent = (ViewGroup) maskView.getParent();
        if (parent != null) {
            parent.removeView(maskView);
        }
        maskView = null;
        if (callback != null) {
            callback.onDismiss();
        }
    }

    /**
     * A touch the overlay does not take falls through to the views below it: on the hole when the
     * target shows over the overlay, elsewhere when outside touches are allowed.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (autoDismiss && event.getAction() == MotionEvent.ACTION_UP) {
            dismiss();
        }
        boolean onTarget = targetRect != null
                && targetRect.contains((int) event.getX(), (int) event.getY());
        return onTarget ? !configuration.clickable : !configuration.touchable;
    }
}
