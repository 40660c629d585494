package com.cs.commerce.musicmaker.module.ringtone.control;

/**
 * What the edit-finish screen can do with one finished cut file: preview it, set it as a system
 * sound or a contact's ringtone, and leave the edit flow for the cut list.
 */
public interface CutPlayback {

    void setAsAlarm();

    void setAsRingtone();

    void setAsNotification();

    void assignToContact();

    /**
     * Opens the cut list and closes the editing screens.
     */
    void finishEditing();

    void playPreview();

    void stopPreview();

    void pausePreview();

    /**
     * The file name without directory and extension.
     */
    String getBaseName(String path);

    /**
     * The extension with its dot, e.g. ".mp3".
     */
    String getExtension(String path);
}
