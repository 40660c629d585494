/*
 * Wires LanguageSettingActivity's list view at construction and clears it on unbind. The target is
 * nulled before the field, so a second unbind call throws.
 */
package com.cs.commerce.musicmaker.module.personalcenter.page.settings.page.language;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cs.commerce.musicmaker.R;

public class LanguageSettingActivity_ViewBinding implements Unbinder {
    private LanguageSettingActivity target;

    @UiThread
    public LanguageSettingActivity_ViewBinding(LanguageSettingActivity target, View source) {
        this.target = target;

        // The required lookup throws if the id is missing or the view is not a ListView.
        target.listView = Utils.findRequiredViewAsType(source, R.id.lv_language, "field 'listView'", ListView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        LanguageSettingActivity target = this.target;
        if (target == null) {
            // A repeated unbind lands here, because the first call set the target to null.
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.listView = null;
    }
}
