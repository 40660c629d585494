package com.cs.commerce.musicmaker.module.guideview;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the settings and components of a guide overlay and creates its GuideView. A callback
 * set after createGuide() still reaches the created guide.
 */
public class GuideViewBuilder {

    private Configuration configuration = new Configuration();
    private List<GuideViewProvider> components = new ArrayList<>();
    private boolean autoDismiss = true;
    private GuideViewCallback callback;
    private GuideView guideView;

    /**
     * The view the hole is cut around.
     */
    public GuideViewBuilder setTargetView(View view) {
        configuration.anchorView = view;
        return this;
    }

    /**
     * Alpha of the dimming layer, 0~255.
     */
    public GuideViewBuilder setAlpha(int alpha) {
        configuration.alpha = alpha;
        return this;
    }

    /**
     * Whether the target shows over the overlay: touches on the hole reach the target view.
     */
    public GuideViewBuilder setOverlayTarget(boolean overlayTarget) {
        configuration.clickable = overlayTarget;
        return this;
    }

    /**
     * Whether touches outside the hole reach the views below the overlay.
     */
    public GuideViewBuilder setOutsideTouchable(boolean touchable) {
        configuration.touchable = touchable;
        return this;
    }

    /**
     * Whether any touch on the overlay dismisses it.
     */
    public GuideViewBuilder setAutoDismiss(boolean autoDismiss) {
        this.autoDismiss = autoDismiss;
        return this;
    }

    public GuideViewBuilder addComponent(GuideViewProvider component) {
        components.add(component);
        return this;
    }

    public GuideViewBuilder setCallback(GuideViewCallback callback) {
        this.callback = callback;
        if (guideView != null) {
            guideView.setCallback(callback);
        }
        return this;
    }

    public GuideView createGuide() {
        guideView = new GuideView(configuration,
                components.toArray(new GuideViewProvider[components.size()]), autoDismiss);
        guideView.setCallback(callback);
        return guideView;
    }

    public interface GuideViewCallback {
        void onShown();

        void onDismiss();
    }
}
