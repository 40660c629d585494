/*
 * Binds MainFuncActivity's view fields to views found under a source root, and routes clicks on
 * its two button layouts to the activity's onClick through ButterKnife's Utils and
 * DebouncingOnClickListener. The constructor does every lookup at once on the UI thread, and
 * unbind undoes each assignment and listener. The two button views are kept in fields only so
 * unbind can detach their listeners later.
 */
package com.cs.commerce.musicmaker.module.main.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cs.commerce.musicmaker.R;
import com.cs.commerce.musicmaker.widget.FullScreenVideoView;

public class MainFuncActivity_ViewBinding implements Unbinder {
    /**
     * Cleared by unbind, which also uses it to detect a second call.
     */
    private MainFuncActivity target;

    private View themeButtonView;
    private View cutButtonView;

    @UiThread
    public MainFuncActivity_ViewBinding(final MainFuncActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the id is absent from source; the description string only
        // feeds that error message.
        view = Utils.findRequiredView(source, R.id.main_func_tv_theme_btn, "field 'llCallerTheme' and method 'onClick'");
        target.llCallerTheme = Utils.castView(view, R.id.main_func_tv_theme_btn, "field 'llCallerTheme'", LinearLayout.class);
        themeButtonView = view;
        // DebouncingOnClickListener drops further clicks until its re-enable post runs on the main
        // thread, so a quick double tap reaches onClick once. Both buttons call the same onClick,
        // which must tell them apart by v.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.main_func_tv_cut_btn, "field 'llCutRingtone' and method 'onClick'");
        target.llCutRingtone = Utils.castView(view, R.id.main_func_tv_cut_btn, "field 'llCutRingtone'", LinearLayout.class);
        cutButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.mVideoView = Utils.findRequiredViewAsType(source, R.id.home_video_view, "field 'mVideoView'", FullScreenVideoView.class);
        target.ivPreview = Utils.findRequiredViewAsType(source, R.id.iv_pre, "field 'ivPreview'", ImageView.class);
        target.space1 = Utils.findRequiredViewAsType(source, R.id.space1, "field 'space1'", Space.class);
        target.space2 = Utils.findRequiredViewAsType(source, R.id.space2, "field 'space2'", Space.class);
        target.space11 = Utils.findRequiredViewAsType(source, R.id.space11, "field 'space11'", Space.class);
        target.space22 = Utils.findRequiredViewAsType(source, R.id.space22, "field 'space22'", Space.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MainFuncActivity target = this.target;
        // Clearing target before the field resets makes a second unbind throw here instead of
        // touching views that are already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.llCallerTheme = null;
        target.llCutRingtone = null;
        target.mVideoView = null;
        target.ivPreview = null;
        target.space1 = null;
        target.space2 = null;
        target.space11 = null;
        target.space22 = null;

        // Detaching the listeners drops the views' hold on the activity, which the anonymous
        // listeners captured as the constructor's target.
        themeButtonView.setOnClickListener(null);
        themeButtonView = null;
        cutButtonView.setOnClickListener(null);
        cutButtonView = null;
    }
}
