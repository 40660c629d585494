/*
 * Runs a two-step rating flow: a prompt dialog, then either a rating dialog or the feedback
 * screen. Confirming the prompt dismisses it and opens the rating dialog, whose confirmation opens
 * this app's store page. Declining the prompt opens FeedbackActivity instead, and declining the
 * rating dialog only closes it. start has to run first, because it sets the context that every
 * dialog and intent here uses.
 */
package com.cs.commerce.musicmaker.module.personalcenter.page.settings.page.rate;

import android.content.Context;
import android.content.Intent;

import com.cs.bd.commerce.util.GoogleMarketUtils;
import com.cs.commerce.musicmaker.module.personalcenter.page.settings.page.feedback.view.FeedbackActivity;
import com.cs.commerce.musicmaker.module.personalcenter.page.settings.page.rate.dialog.PromptDialog;
import com.cs.commerce.musicmaker.module.personalcenter.page.settings.page.rate.dialog.RateDialog;
import com.cs.commerce.musicmaker.module.personalcenter.page.settings.page.rate.dialog.RateDialogListener;

public class RateFlow {
    private Context context;

    private PromptDialog promptDialog;
    private RateDialog rateDialog;

    public void start(Context context) {
        this.context = context;
        showPrompt();
    }

    private void showPrompt() {
        // A new dialog is built on every start, and the field then points at the newest one.
        promptDialog = new PromptDialog(context);
        promptDialog.setListener(new RateDialogListener() {

            @Override
            public void onRateConfirmed() {
                // Dismissing before showing the next dialog keeps only one dialog of the flow on
                // screen.
                promptDialog.dismiss();
                showRateDialog();
            }

            @Override
            public void onRateDeclined() {
                promptDialog.dismiss();
                // Declining the prompt sends the user to the feedback screen instead of ending the
                // flow.
                context.startActivity(new Intent(context, FeedbackActivity.class));
            }
        });
        promptDialog.show();
    }

    private void showRateDialog() {
        rateDialog = new RateDialog(context);
        rateDialog.setListener(new RateDialogListener() {
            @Override
            public void onRateConfirmed() {
                rateDialog.dismiss();
                GoogleMarketUtils.gotoMarketAppDetail(context, context.getPackageName());
            }

            @Override
            public void onRateDeclined() {
                rateDialog.dismiss();
            }
        });
        rateDialog.show();
    }
}
