/*
 * Connects EditFinishActivity to its layout. The constructor looks up the title and the two play
 * images into the activity's fields, and gives each of the seven clickable views a debouncing
 * listener that calls the matching activity method. References to those views are kept so that
 * unbind can later detach every listener and null the fields. unbind may run only once.
 */
package com.cs.commerce.musicmaker.module.ringtone.view.editfinish;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cs.commerce.musicmaker.R;
import com.cs.commerce.musicmaker.widget.editable.EditableTextView;

public class EditFinishActivity_ViewBinding implements Unbinder {
  private EditFinishActivity target;

  /**
   * Each view field is held only so unbind can remove the click listener set on it.
   */
  private View viewBack;

  private View viewShare;

  private View viewOpAlarm;

  private View viewOpContact;

  private View viewOpNotification;

  private View viewOpRing;

  private View viewImageLayout;

  @UiThread
  public EditFinishActivity_ViewBinding(EditFinishActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails with an error quoting the given description if the id is
    // missing from source or the view has a different type.
    target.mTitleView = Utils.findRequiredViewAsType(source, R.id.ringtone_cut_finish_title, "field 'mTitleView'", EditableTextView.class);
    target.mPlayStatus = Utils.findRequiredViewAsType(source, R.id.ringtone_cut_finish_status, "field 'mPlayStatus'", ImageView.class);
    target.mPlayBg = Utils.findRequiredViewAsType(source, R.id.ringtone_cut_finish_playbg, "field 'mPlayBg'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.ringtone_cut_finish_back, "method 'onClickBack'");
    viewBack = view;
    // ButterKnife's debouncing listener lets one click through and drops further ones until the
    // main thread has moved on, so a quick double tap runs onClickBack once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickBack();
      }
    });
    // The share button is bound to gotoCutList, which reports the cut time and finishes editing.
    view = Utils.findRequiredView(source, R.id.ringtone_cut_finish_share, "method 'gotoCutList'");
    viewShare = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.gotoCutList();
      }
    });
    // Pairings follow the activity's @OnClick ids: op_alarm calls setAsAlarm, op_contact
    // calls setAsContact, and op_notification calls setAsNotification.
    view = Utils.findRequiredView(source, R.id.ringtone_cut_finish_op_alarm, "method 'setAsAlarm'");
    viewOpAlarm = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.setAsAlarm();
      }
    });
    view = Utils.findRequiredView(source, R.id.ringtone_cut_finish_op_contact, "method 'setAsContact'");
    viewOpContact = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.setAsContact();
      }
    });
    view = Utils.findRequiredView(source, R.id.ringtone_cut_finish_op_notification, "method 'setAsNotification'");
    viewOpNotification = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.setAsNotification();
      }
    });
    // op_ring calls setAsRing and image_layout calls onClickPlay, matching the activity's @OnClick
    // ids.
    view = Utils.findRequiredView(source, R.id.ringtone_cut_finish_op_ring, "method 'setAsRing'");
    viewOpRing = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.setAsRing();
      }
    });
    view = Utils.findRequiredView(source, R.id.ringtone_cut_finish_image_layout, "method 'onClickPlay'");
    viewImageLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickPlay();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    EditFinishActivity target = this.target;
    // A second unbind throws, because the first call nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleView = null;
    target.mPlayStatus = null;
    target.mPlayBg = null;

    // Listeners are removed before the references are dropped, so the views stop calling into the
    // activity once it is unbound.
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewShare.setOnClickListener(null);
    viewShare = null;
    viewOpAlarm.setOnClickListener(null);
    viewOpAlarm = null;
    viewOpContact.setOnClickListener(null);
    viewOpContact = null;
    viewOpNotification.setOnClickListener(null);
    viewOpNotification = null;
    viewOpRing.setOnClickListener(null);
    viewOpRing = null;
    viewImageLayout.setOnClickListener(null);
    viewImageLayout = null;
  }
}
