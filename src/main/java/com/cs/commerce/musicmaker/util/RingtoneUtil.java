/*
 * Assigns audio files as a contact's ringtone or as the system ringtone, alarm or notification
 * sound, and reads back the titles of the current defaults. Every setter first checks
 * PermissionManager.hasPermission(1); when that fails it posts ValueEvent(1) on the EventBus and
 * returns false. Otherwise registerAudioFile makes sure the file has a MediaStore row flagged for
 * the chosen use and returns that row's Uri. That Uri is then written to the contact or, for
 * system defaults, passed to RingtoneManager once canWriteSettings succeeds.
 */
package com.cs.commerce.musicmaker.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.MediaStore;

import com.cs.commerce.musicmaker.module.event.ValueEvent;
import com.cs.commerce.musicmaker.module.ringtone.permission.PermissionManager;

import org.greenrobot.eventbus.EventBus;

import java.io.File;

public class RingtoneUtil {

    /**
     * Projection for both MediaStore queries here; only the _ID and TITLE columns are read from
     * the results.
     */
    private final static String[] AUDIO_PROJECTION = {
            MediaStore.Audio.Media._ID,
            MediaStore.Audio.Media.DATA,
            MediaStore.Audio.Media.TITLE,
            MediaStore.Audio.Media.ARTIST,
            MediaStore.Audio.Media.ALBUM,
            MediaStore.Audio.Media.IS_RINGTONE,
            MediaStore.Audio.Media.IS_ALARM,
            MediaStore.Audio.Media.IS_NOTIFICATION,
            MediaStore.Audio.Media.IS_MUSIC,
    };
    public static final String[] EXCLUDED_EXTENSIONS = {"mp2", "wma", "m4r"};

    /**
     * Selects which MediaStore use flag registerAudioFile sets for the file.
     */
    public enum SETTING_TYPE {
        SETTING_TYPE_RINGTONE,
        SETTING_TYPE_ALARM,
        SETTING_TYPE_NOTIFICATION
    }

    private static Uri registerAudioFile(Context context, String audioFilePath,
                                         String title, SETTING_TYPE type) {

        Uri saveUri = null;
        if (audioFilePath == null) {
            return saveUri;
        }
        File audioFile = new File(audioFilePath);
        // getContentUriForPath picks the internal or external audio table from the path, so the
        // lookup, update and insert all go to the same volume.
        Uri uri = MediaStore.Audio.Media.getContentUriForPath(audioFile.getAbsolutePath());
        Cursor cursor = null;
        try {
            // Looks the file up by its exact absolute path in the DATA column; the path is quoted
            // inside the selection string rather than passed as a selection argument.
            cursor = context.getContentResolver().query(
                    uri,
                    AUDIO_PROJECTION,
                    MediaStore.Audio.AudioColumns.DATA + "=\"" + audioFile.getAbsolutePath() + "\"", null,
                    null
            );
            if (cursor != null && cursor.moveToFirst()) {
                int id = cursor.getColumnIndex(MediaStore.MediaColumns._ID);
                // The row's Uri is the table Uri with the row's _ID appended; for example, ID 42
                // gives the table Uri followed by "/42".
                saveUri = Uri.withAppendedPath(uri, cursor.getString(id));
                ContentValues values = new ContentValues();
                // For an existing row only the chosen flag is set to true, and flags set by
                // earlier calls stay as they were, so one file can be both ringtone and alarm.
                if (type == SETTING_TYPE.SETTING_TYPE_RINGTONE) {
                    values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
                } else if (type == SETTING_TYPE.SETTING_TYPE_ALARM) {
                    values.put(MediaStore.Audio.Media.IS_ALARM, true);
                } else if (type == SETTING_TYPE.SETTING_TYPE_NOTIFICATION) {
                    values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
                }

                context.getContentResolver().update(saveUri, values, null, null);
            } else {
                // No row exists yet, so one is inserted with the title, a wildcard audio MIME
                // type, exactly one of the three use flags true, and IS_MUSIC true.
                ContentValues values = new ContentValues();
                values.put(MediaStore.Audio.Media.DATA, audioFile.getAbsolutePath());
                values.put(MediaStore.Audio.Media.TITLE, title);
                values.put(MediaStore.Audio.Media.MIME_TYPE, "audio/*");
                values.put(MediaStore.Audio.Media.IS_RINGTONE, type == SETTING_TYPE.SETTING_TYPE_RINGTONE);
                values.put(MediaStore.Audio.Media.IS_NOTIFICATION, type == SETTING_TYPE.SETTING_TYPE_NOTIFICATION);
                values.put(MediaStore.Audio.Media.IS_ALARM, type == SETTING_TYPE.SETTING_TYPE_ALARM);
                values.put(MediaStore.Audio.Media.IS_MUSIC, true);
                saveUri = context.getContentResolver().insert(uri, values);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Null when the path is null, the query or write throws, or the insert returns no Uri;
        // every caller treats null as failure.
        return saveUri;
    }

    private static String getTitleFromUri(Context context, Uri uri) {
        // Stays null when the Uri matches no row or the query throws.
        String title = null;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(
                    uri, AUDIO_PROJECTION, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int titleIndex = cursor.getColumnIndex(MediaStore.Audio.Media.TITLE);
                title = cursor.getString(titleIndex);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return title;
    }

    /*
     * this function will permanently set the media file with the specified file path as a contact's ringtone
     */
    public static boolean setContactRingtone(Context context, String audioFilePath,
                                             String title, String conId) {

        // Without this permission the request is handed off as ValueEvent(1) on the EventBus, and
        // nothing is registered or written.
        if ( !PermissionManager.getInstance().hasPermission(1)){
            EventBus.getDefault().post(new ValueEvent(1));
            return false;
        }
        boolean result = false;
        // The contact Uri is the contacts table Uri with conId appended as the row ID.
        Uri contactUri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, conId);
        ContentValues values = new ContentValues();
        Uri saveUri = RingtoneUtil.registerAudioFile(context,
                audioFilePath, title, SETTING_TYPE.SETTING_TYPE_RINGTONE);
        if (saveUri != null) {
            // CUSTOM_RINGTONE holds the MediaStore Uri as text; result becomes true once the
            // update is issued, whatever number of rows it changes.
            values.put(ContactsContract.Contacts.CUSTOM_RINGTONE, saveUri.toString());
            context.getContentResolver().update(contactUri, values, null, null);
            result = true;
        }
        return result;

    }

    public static void clearContactRingtone(Context context, String conId) {

        if ( !PermissionManager.getInstance().hasPermission(1)){
            EventBus.getDefault().post(new ValueEvent(1));
            return;
        }
        Uri contactUri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, conId);
        ContentValues values = new ContentValues();
        // Clearing leaves MediaStore untouched; only this contact's CUSTOM_RINGTONE value is
        // replaced.
        values.put(ContactsContract.Contacts.CUSTOM_RINGTONE, "");
        context.getContentResolver().update(contactUri, values, null, null);
    }

    public static boolean setAlarmRingtone(Context context, String audioFilePath, String title) {

        if ( !PermissionManager.getInstance().hasPermission(1)){
            EventBus.getDefault().post(new ValueEvent(1));
            return false;
        }
        boolean result = false;
        Uri saveUri = registerAudioFile(context, audioFilePath, title, SETTING_TYPE.SETTING_TYPE_ALARM);
        if (saveUri != null) {
            // Changing a system default needs the write-settings grant. Without it the settings
            // screen is opened and false is returned, so the caller must try again after the user
            // grants it; the MediaStore row already carries its new flag.
            if ( PermissionManager.getInstance().canWriteSettings(context)){
                RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_ALARM, saveUri);
                result = true;
            }else{
                PermissionManager.getInstance().openWriteSettings(context);
            }
        }
        return result;
    }

    public static boolean setNotificationSound(Context context, String audioFilePath, String title) {

        if ( !PermissionManager.getInstance().hasPermission(1)){
            EventBus.getDefault().post(new ValueEvent(1));
            return false;
        }
        boolean result = false;
        Uri saveUri = registerAudioFile(context, audioFilePath, title, SETTING_TYPE.SETTING_TYPE_NOTIFICATION);
        if (saveUri != null) {
            // Same flow as setAlarmRingtone, applied to the notification default.
            if ( PermissionManager.getInstance().canWriteSettings(context)){
                RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_NOTIFICATION, saveUri);
                result = true;
            }else{
                PermissionManager.getInstance().openWriteSettings(context);
            }
        }
        return result;
    }

    public static boolean setRingtone(Context context, String audioFilePath, String title) {
        if ( !PermissionManager.getInstance().hasPermission(1)){
            EventBus.getDefault().post(new ValueEvent(1));
            return false;
        }
        boolean result = false;
        Uri saveUri = registerAudioFile(context, audioFilePath, title, SETTING_TYPE.SETTING_TYPE_RINGTONE);
        if (saveUri != null) {
            // Same flow as setAlarmRingtone, applied to the phone ringtone default.
            if ( PermissionManager.getInstance().canWriteSettings(context)){
                RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE, saveUri);
                result = true;
            }else{
                PermissionManager.getInstance().openWriteSettings(context);
            }
        }
        return result;
    }

    public static String getDefaultAlarmTitle(Context context) {
        // Resolves the current default alarm Uri and reads its MediaStore title; the result is
        // null when the lookup finds no row or throws.
        return getTitleFromUri(context, RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_ALARM));
    }

    public static String getDefaultNotificationTitle(Context context) {
        return getTitleFromUri(context, RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_NOTIFICATION));
    }

    public static String getDefaultRingtoneTitle(Context context) {
        return getTitleFromUri(context, RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE));
    }
}
