package com.cs.commerce.musicmaker.module.personalcenter.page.settings.page.rate.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.cs.commerce.musicmaker.R;
import com.cs.commerce.musicmaker.base.view.dialog.BaseDialog;

/**
 * First step of the rate flow: asks whether the user likes the app. Yes and no are forwarded to
 * the listener as confirmed and declined; clicks do nothing while no listener is set.
 */
public class PromptDialog extends BaseDialog {

    RateDialogListener listener;

    public PromptDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_rate_dialog_prompt);

        findViewById(R.id.personal_prompt_dialog_yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onRateConfirmed();
                }
            }
        });

        findViewById(R.id.personal_prompt_dialog_no).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onRateDeclined();
                }
            }
        });
    }

    public void setListener(RateDialogListener listener) {
        this.listener = listener;
    }
}
