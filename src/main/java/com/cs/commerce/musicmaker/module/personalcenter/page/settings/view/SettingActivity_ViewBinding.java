/*
 * Binds SettingActivity's version TextView field and attaches debouncing click listeners to five
 * rows, each calling one of the activity's handlers. Every row view is stored in a field so unbind
 * can remove its listener and drop the reference. After unbind the activity's TextView field is
 * null again, and a second unbind throws.
 */
package com.cs.commerce.musicmaker.module.personalcenter.page.settings.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cs.commerce.musicmaker.R;

public class SettingActivity_ViewBinding implements Unbinder {

    private SettingActivity target;
    private View upgradeView;
    private View shareView;
    private View rateView;
    private View policyView;
    private View feedbackView;

    @UiThread
    public SettingActivity_ViewBinding(final SettingActivity target, View source) {
        this.target = target;

        View view;
        // Fails with an exception naming the field if the view is missing or is not a TextView.
        target.mVersionTextView = Utils.findRequiredViewAsType(source, R.id.personal_setting_text_version, "field 'mVersionTextView'", TextView.class);

        // Each row follows the same pattern: look up the required view, remember it, then attach a
        // listener that filters rapid repeat taps before calling the handler.
        view = Utils.findRequiredView(source, R.id.personal_setting_rl_upgrade, "method 'onClickUpgrade'");
        upgradeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onClickUpgrade();
            }
        });

        view = Utils.findRequiredView(source, R.id.personal_setting_rl_share, "method 'onClickShare'");
        shareView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onClickShare();
            }
        });

        view = Utils.findRequiredView(source, R.id.personal_setting_rl_rate, "method 'onClickRate'");
        rateView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onClickRate();
            }
        });

        view = Utils.findRequiredView(source, R.id.personal_setting_rl_policy, "method 'onClickPolicy'");
        policyView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onClickPolicy();
            }
        });

        view = Utils.findRequiredView(source, R.id.personal_setting_rl_feedback, "method 'onClickFeedback'");
        feedbackView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onClickFeedback();
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        // The local copy lets the activity's field be cleared after this.target is already nulled.
        SettingActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mVersionTextView = null;

        // Removing each listener releases the anonymous class, which captures the activity, so the
        // views no longer keep it reachable.
        upgradeView.setOnClickListener(null);
        upgradeView = null;
        shareView.setOnClickListener(null);
        shareView = null;
        rateView.setOnClickListener(null);
        rateView = null;
        policyView.setOnClickListener(null);
        policyView = null;
        feedbackView.setOnClickListener(null);
        feedbackView = null;
    }
}
