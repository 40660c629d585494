/*
 * Connects five views of the activity's layout to fields of a RingtoneSearchActivity and later
 * clears them. The constructor looks up each view by id in source and assigns it directly to the
 * target's field, so those fields must be accessible from this package. unbind drops the
 * references, and it can be called only once.
 */
package com.cs.commerce.musicmaker.module.search.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cs.commerce.musicmaker.R;

public class RingtoneSearchActivity_ViewBinding implements Unbinder {

    private RingtoneSearchActivity target;


    @UiThread
    public RingtoneSearchActivity_ViewBinding(RingtoneSearchActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is absent from source or the view is not of the
        // given class; the quoted field name goes into that error message.
        target.mRvContent = Utils.findRequiredViewAsType(source, R.id.rv_ringtone_select, "field 'mRvContent'"
                , RecyclerView.class);

        target.mSearchTipsGroupView = Utils.findRequiredViewAsType(source, R.id.search_hot_tips, "field 'mSearchTipsGroupView'"
                , SearchTipsGroupView.class);
        target.mRvSearchHistory = Utils.findRequiredViewAsType(source, R.id.rv_search_history, "field 'mRvSearchHistory'"
                , RecyclerView.class);
        target.tvHotWordTitle = Utils.findRequiredViewAsType(source, R.id.tv_hot_words_title, "field 'tvHotWordTitle'"
                , TextView.class);
        target.mLlSearch = Utils.findRequiredViewAsType(source, R.id.ll_search, "field 'mLlSearch'"
                , LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        RingtoneSearchActivity target = this.target;
        // A second unbind fails here because target was set to null by the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields so any later call is caught by the check above.
        this.target = null;

        target.mRvContent = null;
        target.mSearchTipsGroupView = null;
        target.mRvSearchHistory = null;
        target.tvHotWordTitle = null;
        target.mLlSearch = null;
    }
}
