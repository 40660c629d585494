/*
 * Wires FeedbackActivity's edit field to its view at construction and clears it on unbind. The
 * target is nulled before the field, so a second unbind call throws instead of running twice.
 */
package com.cs.commerce.musicmaker.module.personalcenter.page.settings.page.feedback.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cs.commerce.musicmaker.R;

public class FeedbackActivity_ViewBinding implements Unbinder {
    private FeedbackActivity target;

    @UiThread
    public FeedbackActivity_ViewBinding(FeedbackActivity target, View source) {
        this.target = target;

        // The required lookup throws if the id is missing from the layout or is not an EditText.
        target.mFeedbackEditText = Utils.findRequiredViewAsType(source, R.id.personal_feedback_edit, "field 'mFeedbackEditText'", EditText.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        FeedbackActivity target = this.target;
        if (target == null) {
            // A repeated unbind lands here, because the first call set the target to null.
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mFeedbackEditText = null;
    }
}
