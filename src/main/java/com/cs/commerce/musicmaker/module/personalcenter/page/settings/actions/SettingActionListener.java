package com.cs.commerce.musicmaker.module.personalcenter.page.settings.actions;

/**
 * The actions of the settings rows, shared by the settings screen and the select screen's drawer.
 */
public interface SettingActionListener {
    void rateApp();

    void skip();

    void startRateFlow();

    void sendFeedback();

    void openStatement();
}
