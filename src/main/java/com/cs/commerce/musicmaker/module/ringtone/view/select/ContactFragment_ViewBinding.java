/*
 * Fills ContactFragment's three @BindView fields from the inflated root view, and clears them
 * again on unbind.
 */
package com.cs.commerce.musicmaker.module.ringtone.view.select;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cs.commerce.musicmaker.R;
import com.cs.commerce.musicmaker.module.personalcenter.page.contact.view.LetterSidebar;

public class ContactFragment_ViewBinding implements Unbinder {
  private ContactFragment fragment;

  @UiThread
  public ContactFragment_ViewBinding(ContactFragment fragment, View source) {
    this.fragment = fragment;
    // Each required lookup throws IllegalStateException, naming the quoted field, if the id is
    // absent or the view has the wrong type.
    fragment.mContactListView = Utils.findRequiredViewAsType(source, R.id.contact_listview, "field 'mContactListView'", ListView.class);
    fragment.mLetterSidebar = Utils.findRequiredViewAsType(source, R.id.contact_sidebar, "field 'mLetterSidebar'", LetterSidebar.class);
    fragment.mTipView = Utils.findRequiredViewAsType(source, R.id.contact_tip_dialog, "field 'mTipView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ContactFragment fragment = this.fragment;
    // Clearing fragment makes a second unbind throw instead of silently doing nothing.
    if (fragment == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.fragment = null;

    fragment.mContactListView = null;
    fragment.mLetterSidebar = null;
    fragment.mTipView = null;
  }
}
