/*
 * Binds RingtoneFolderActivity's single RecyclerView field from the source view and nulls it on
 * unbind. The lookup is required, so a missing id or wrong type fails in the constructor. A second
 * unbind throws because the target reference is already cleared.
 */
package com.cs.commerce.musicmaker.module.ringtone.view.select;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cs.commerce.musicmaker.R;

public class RingtoneFolderActivity_ViewBinding implements Unbinder {
  private RingtoneFolderActivity target;

  @UiThread
  public RingtoneFolderActivity_ViewBinding(RingtoneFolderActivity target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_ringtone_select, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RingtoneFolderActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
  }
}
