package com.cs.commerce.musicmaker.module.personalcenter.page.settings.page.rate.dialog;

/**
 * Callbacks for the positive and negative buttons of the rating flow's dialogs.
 */
public interface RateDialogListener {
    void onRateConfirmed();

    void onRateDeclined();
}
