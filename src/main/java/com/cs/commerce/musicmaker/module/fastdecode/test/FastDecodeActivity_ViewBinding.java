/*
 * Wires the activity's view fields to views in its layout and clears them again afterwards. The
 * constructor looks up each id in the given root view and assigns the match to the named field.
 * Unbind drops the activity reference first and then nulls the same eleven fields, so the activity
 * no longer holds any of these views once it is torn down.
 */
package com.cs.commerce.musicmaker.module.fastdecode.test;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cs.commerce.musicmaker.R;
import com.cs.commerce.musicmaker.module.fastdecode.view.MarkerView;
import com.cs.commerce.musicmaker.module.fastdecode.view.WaveformView;
import com.cs.commerce.musicmaker.widget.PlusMinusTextView;

public class FastDecodeActivity_ViewBinding implements Unbinder {

  private FastDecodeActivity target;

  @UiThread
  public FastDecodeActivity_ViewBinding(FastDecodeActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view has another type. The quoted
    // field name appears in that error, so a layout change fails here on creation rather than
    // later with a null field.
    target.mWaveformView = Utils.findRequiredViewAsType(source, R.id.waveform, "field 'mWaveformView'", WaveformView.class);
    target.mStartMarker = Utils.findRequiredViewAsType(source, R.id.startmarker, "field 'mStartMarker'", MarkerView.class);
    target.mEndMarker = Utils.findRequiredViewAsType(source, R.id.endmarker, "field 'mEndMarker'", MarkerView.class);
    target.mPlayButton = Utils.findRequiredViewAsType(source, R.id.iv_play, "field 'mPlayButton'", ImageView.class);
    target.mLeftTimeControl = Utils.findRequiredViewAsType(source, R.id.acty_cut_pmtv_left, "field 'mLeftTimeControl'", PlusMinusTextView.class);
    target.mRightTimeControl = Utils.findRequiredViewAsType(source, R.id.acty_cut_pmtv_right, "field 'mRightTimeControl'", PlusMinusTextView.class);
    target.mFadeInBtn = Utils.findRequiredViewAsType(source, R.id.iv_retreat_3s, "field 'mFadeInBtn'", CheckBox.class);
    target.mFadeOutBtn = Utils.findRequiredViewAsType(source, R.id.iv_forward_3s, "field 'mFadeOutBtn'", CheckBox.class);
    target.rlDownloadLoading = Utils.findRequiredViewAsType(source, R.id.rl_download_loading, "field 'rlDownloadLoading'", RelativeLayout.class);
    target.pbLoading = Utils.findRequiredViewAsType(source, R.id.pb_loading, "field 'pbLoading'", ProgressBar.class);
    target.tvDownloadingProgress = Utils.findRequiredViewAsType(source, R.id.tv_downloading_progress, "field 'tvDownloadingProgress'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copying and nulling target before clearing the fields means a second unbind call hits the
    // null check and throws IllegalStateException. Calling it twice is treated as an error rather
    // than ignored.
    FastDecodeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field bound in the constructor is reset here. A field added to one list must be added
    // to the other, or the activity keeps a reference to that view.
    target.mWaveformView = null;
    target.mStartMarker = null;
    target.mEndMarker = null;
    target.mPlayButton = null;
    target.mLeftTimeControl = null;
    target.mRightTimeControl = null;
    target.mFadeInBtn = null;
    target.mFadeOutBtn = null;
    target.rlDownloadLoading = null;
    target.pbLoading = null;
    target.tvDownloadingProgress = null;
  }
}
