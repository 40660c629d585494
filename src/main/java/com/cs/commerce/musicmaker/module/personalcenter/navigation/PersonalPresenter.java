package com.cs.commerce.musicmaker.module.personalcenter.navigation;

/**
 * What the personal center screen asks of its presenter: the screens its rows open and the titles
 * of the current default sounds it shows.
 */
public interface PersonalPresenter {
    void openSettings();

    void openCuttedHistory();

    void openThemes();

    void openRingtoneSelectForCall();

    void openRingtoneSelectForAlarm();

    void openContacts();

    void openRingtoneSelectForNotification();

    String getDefaultRingtoneName();

    String getCurrentRingtoneName();

    String getCurrentRingtonePath();
}
