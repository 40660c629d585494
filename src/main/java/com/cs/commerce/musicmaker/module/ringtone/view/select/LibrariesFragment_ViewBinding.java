/*
 * Fills LibrariesFragment's four view fields from the given source view and clears them on unbind.
 * Every lookup is required, so a layout that lacks one of these ids, or holds a different view
 * type, fails in the constructor. unbind nulls the fields and drops the target, and it throws if
 * called a second time.
 */
package com.cs.commerce.musicmaker.module.ringtone.view.select;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cs.commerce.musicmaker.R;

public class LibrariesFragment_ViewBinding implements Unbinder {
  private LibrariesFragment target;

  @UiThread
  public LibrariesFragment_ViewBinding(LibrariesFragment target, View source) {
    this.target = target;

    target.mRecoverContainer = Utils.findRequiredViewAsType(source, R.id.ll_recover_container, "field 'mRecoverContainer'", LinearLayout.class);
    target.mRecoverView = Utils.findRequiredViewAsType(source, R.id.tv_recover, "field 'mRecoverView'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_ringtone_select, "field 'mRecyclerView'", RecyclerView.class);
    // This field is typed only as View, so no type check is applied to it.
    target.mLine = Utils.findRequiredView(source, R.id.fragment_feature_line, "field 'mLine'");
  }

  @Override
  @CallSuper
  public void unbind() {
    LibrariesFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecoverContainer = null;
    target.mRecoverView = null;
    target.mRecyclerView = null;
    target.mLine = null;
  }
}
