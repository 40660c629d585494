/*
 * Binds the history activity's RecyclerView field from the layout and clears it again in unbind,
 * which throws if called a second time.
 */
package com.cs.commerce.musicmaker.module.ringtone.view.history;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cs.commerce.musicmaker.R;

public class CuttedHistoryActivity_ViewBinding implements Unbinder {
  private CuttedHistoryActivity target;

  @UiThread
  public CuttedHistoryActivity_ViewBinding(CuttedHistoryActivity target, View source) {
    this.target = target;

    // Fails with an error naming mRecyclerView if the layout lacks the id or the view there is not
    // a RecyclerView.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_ringtone_history, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CuttedHistoryActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
  }
}
