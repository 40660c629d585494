/*
 * Butter Knife binding for RingtoneCutActivity: the constructor finds each of the five @BindView
 * views in the source view and casts it into the activity's field, and unbind nulls them again.
 * mWaveContainer is not bound here, since the activity finds it itself.
 */
package com.cs.commerce.musicmaker.module.ringtone.view.edit;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cs.commerce.musicmaker.R;

public class RingtoneCutActivity_ViewBinding implements Unbinder {
  private RingtoneCutActivity target;

  @UiThread
  public RingtoneCutActivity_ViewBinding(RingtoneCutActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view has another type; the quoted
    // text names the field in that error.
    target.tvProgress = Utils.findRequiredViewAsType(source, R.id.tv_progress, "field 'tvProgress'", TextView.class);
    target.mProgress = Utils.findRequiredViewAsType(source, R.id.activity_cut_progress, "field 'mProgress'", ProgressBar.class);
    target.rlDownloadLoading = Utils.findRequiredViewAsType(source, R.id.rl_download_loading, "field 'rlDownloadLoading'", RelativeLayout.class);
    target.pbLoading = Utils.findRequiredViewAsType(source, R.id.pb_loading, "field 'pbLoading'", ProgressBar.class);
    target.tvDownloadingProgress = Utils.findRequiredViewAsType(source, R.id.tv_downloading_progress, "field 'tvDownloadingProgress'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RingtoneCutActivity target = this.target;
    // A second unbind throws, since the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvProgress = null;
    target.mProgress = null;
    target.rlDownloadLoading = null;
    target.pbLoading = null;
    target.tvDownloadingProgress = null;
  }
}
