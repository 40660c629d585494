/*
 * Wires the disagree button of DeleteSignatureActivity's layout to onClickDisagree through a
 * debouncing listener. It keeps the button and the target so unbind can detach both, and unbind
 * may run only once.
 */
package com.cs.commerce.musicmaker.module.personalcenter.page.settings.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cs.commerce.musicmaker.R;

public class DeleteSignatureActivity_ViewBinding implements Unbinder {
    private DeleteSignatureActivity target;

    private View disagreeButton;

    @UiThread
    public DeleteSignatureActivity_ViewBinding(final DeleteSignatureActivity target, View source) {
        this.target = target;

        View view;
        // Throws if the layout has no such id; the description string only goes into that error
        // message.
        view = Utils.findRequiredView(source, R.id.btn_gdpr_disagree, "method 'onClickDisagree'");
        disagreeButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onClickDisagree();
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        // A second unbind call fails here instead of dereferencing the already cleared button.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;
        disagreeButton.setOnClickListener(null);
        disagreeButton = null;
    }
}
