/*
 * Binds the activity's list, sidebar and tip view fields by id when it is constructed; unbind
 * nulls them again. ButterKnife's findRequiredViewAsType throws if a view is missing or has the
 * wrong type.
 */
package com.cs.commerce.musicmaker.module.personalcenter.page.contact.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cs.commerce.musicmaker.R;

public class SelectContactActivity_ViewBinding implements Unbinder {
    private SelectContactActivity activity;

    @UiThread
    public SelectContactActivity_ViewBinding(SelectContactActivity activity, View source) {
        this.activity = activity;
        activity.mContactListView = Utils.findRequiredViewAsType(source, R.id.contact_listview, "field 'mContactListView'", ListView.class);
        activity.mLetterSidebar = Utils.findRequiredViewAsType(source, R.id.contact_sidebar, "field 'mLetterSidebar'", LetterSidebar.class);
        activity.mTipView = Utils.findRequiredViewAsType(source, R.id.contact_tip_dialog, "field 'mTipView'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SelectContactActivity activity = this.activity;
        // Bindings can be cleared only once; a second unbind throws.
        if (activity == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.activity = null;
            activity.mContactListView = null;
            activity.mLetterSidebar = null;
            activity.mTipView = null;
        }
    }
}
