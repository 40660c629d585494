/*
 * Connects a RingtoneSelectForContactActivity to its layout. The constructor looks up each
 * required view by id, stores it in the matching activity field, and wires the OK view to
 * onClickOK through a debouncing listener. unbind reverses this and may run only once per binding.
 */
package com.cs.commerce.musicmaker.module.ringtone.view.select;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cs.commerce.musicmaker.R;

public class RingtoneSelectForContactActivity_ViewBinding implements Unbinder {
  private RingtoneSelectForContactActivity target;

  private View okView;

  @UiThread
  public RingtoneSelectForContactActivity_ViewBinding(final RingtoneSelectForContactActivity target,
      View source) {
    this.target = target;

    View view;
    target.tvContactName = Utils.findRequiredViewAsType(source, R.id.tv_contact_name, "field 'tvContactName'", TextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    // tv_ok is looked up once and serves as both the tvOk field and the click source; okView keeps
    // it so unbind can detach the listener.
    view = Utils.findRequiredView(source, R.id.tv_ok, "field 'tvOk' and method 'onClickOK'");
    target.tvOk = Utils.castView(view, R.id.tv_ok, "field 'tvOk'", TextView.class);
    okView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickOK();
      }
    });
    target.mRecoverView = Utils.findRequiredViewAsType(source, R.id.tv_recover, "field 'mRecoverView'", TextView.class);
    target.mRecoverContainer = Utils.findRequiredViewAsType(source, R.id.ll_recover_container, "field 'mRecoverContainer'", LinearLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_ringtone_select, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RingtoneSelectForContactActivity target = this.target;
    // A second unbind throws, because target is cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvContactName = null;
    target.tvTitle = null;
    target.tvOk = null;
    target.mRecoverView = null;
    target.mRecoverContainer = null;
    target.mRecyclerView = null;

    // Removing the listener stops later taps from calling onClickOK on the released activity.
    okView.setOnClickListener(null);
    okView = null;
  }
}
