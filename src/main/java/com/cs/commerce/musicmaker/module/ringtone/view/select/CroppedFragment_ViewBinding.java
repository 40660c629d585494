/*
 * Sets CroppedFragment's RecyclerView and divider view from the root, throwing if either id is
 * missing, and nulls both on unbind. A second unbind throws.
 */
package com.cs.commerce.musicmaker.module.ringtone.view.select;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cs.commerce.musicmaker.R;

public class CroppedFragment_ViewBinding implements Unbinder {
  private CroppedFragment fragment;

  @UiThread
  public CroppedFragment_ViewBinding(CroppedFragment fragment, View source) {
    this.fragment = fragment;
    fragment.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_ringtone_select, "field 'mRecyclerView'", RecyclerView.class);
    // mLine is fetched as a plain View, so no type check applies to it.
    fragment.mLine = Utils.findRequiredView(source, R.id.fragment_feature_line, "field 'mLine'");
  }

  @Override
  @CallSuper
  public void unbind() {
    CroppedFragment fragment = this.fragment;
    if (fragment == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.fragment = null;

    fragment.mRecyclerView = null;
    fragment.mLine = null;
  }
}
