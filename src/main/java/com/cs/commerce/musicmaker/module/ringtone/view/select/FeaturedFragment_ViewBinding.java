/*
 * Wires the views of a FeaturedFragment layout into the fragment's fields and later clears them.
 * The constructor looks up each id inside the given source view and writes the result straight
 * into the target's fields, so those fields must be reachable from this package. unbind nulls the
 * same fields and drops the target reference. The two calls must run in that order, and unbind may
 * run only once per binding object.
 */
package com.cs.commerce.musicmaker.module.ringtone.view.select;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cs.commerce.musicmaker.R;
import com.cs.commerce.musicmaker.widget.HorSlideView;

public class FeaturedFragment_ViewBinding implements Unbinder {
  /**
   * The fragment whose fields are filled. unbind sets it to null, which is how a second unbind is
   * detected.
   */
  private FeaturedFragment target;

  @UiThread
  public FeaturedFragment_ViewBinding(FeaturedFragment target, View source) {
    this.target = target;

    // Each lookup is required: a missing id or a view of another type throws in the constructor,
    // and the quoted field text names the field in that error.
    target.mRecoverContainer = Utils.findRequiredViewAsType(source, R.id.ll_recover_container, "field 'mRecoverContainer'", LinearLayout.class);
    target.mLoadingGroup = Utils.findRequiredViewAsType(source, R.id.fragment_feature_loading, "field 'mLoadingGroup'", FrameLayout.class);
    target.mLoadingText = Utils.findRequiredViewAsType(source, R.id.fragment_feature_loading_tv, "field 'mLoadingText'", TextView.class);
    target.horizontalScrollView = Utils.findRequiredViewAsType(source, R.id.fragment_feature_horslideview, "field 'horizontalScrollView'", HorSlideView.class);
    target.mRadioGroup = Utils.findRequiredViewAsType(source, R.id.feature_sub_tab_container, "field 'mRadioGroup'", RadioGroup.class);
    target.mRecoverView = Utils.findRequiredViewAsType(source, R.id.tv_recover, "field 'mRecoverView'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_ringtone_select, "field 'mRecyclerView'", RecyclerView.class);
    // This is a plain View lookup with no cast, because the field is typed only as View.
    target.divider_line = Utils.findRequiredView(source, R.id.fragment_feature_line, "field 'divider_line'");
    target.ivMaskLeft = Utils.findRequiredViewAsType(source, R.id.iv_mask_left, "field 'ivMaskLeft'", ImageView.class);
    target.ivMaskRight = Utils.findRequiredViewAsType(source, R.id.iv_mask_right, "field 'ivMaskRight'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FeaturedFragment target = this.target;
    // A second unbind fails fast instead of nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecoverContainer = null;
    target.mLoadingGroup = null;
    target.mLoadingText = null;
    target.horizontalScrollView = null;
    target.mRadioGroup = null;
    target.mRecoverView = null;
    target.mRecyclerView = null;
    target.divider_line = null;
    target.ivMaskLeft = null;
    target.ivMaskRight = null;
  }
}
