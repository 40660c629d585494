/*
 * Receives the history menu's choices, one method per action, each given the tapped menu row's
 * index.
 */
package com.cs.commerce.musicmaker.module.ringtone.view.history;

public interface CuttedHistoryMoreListener {

    void onCut(int position);

    void onPlay(int position);

    void onSetRingtone(int position);

    void onSetNotification(int position);

    void onSetAlarm(int position);

    void onSetContact(int position);

    void onInfo(int position);

    void onDelete(int position);
}
