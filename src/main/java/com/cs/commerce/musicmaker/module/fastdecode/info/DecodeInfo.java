package com.cs.commerce.musicmaker.module.fastdecode.info;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * What the media store knows about one audio file: title, artist, album and duration. A file the
 * media store does not list gets its file name as the title. name is always the file name without
 * its extension, so it can name files made from this one.
 */
public class DecodeInfo {

    public String name;
    public String artist;
    public String title;
    public String album;
    /**
     * In milliseconds; 0 when unknown.
     */
    public int duration;

    public DecodeInfo(Activity activity, String path) {
        String fileName = new File(path).getName();
        int dot = fileName.lastIndexOf('.');
        name = dot > 0 ? fileName.substring(0, dot) : fileName;
        title = name;
        artist = "";
        album = "";

        Cursor cursor = null;
        try {
            Uri uri = MediaStore.Audio.Media.getContentUriForPath(path);
            cursor = activity.getContentResolver().query(uri,
                    new String[]{MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST,
                            MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.DURATION},
                    MediaStore.Audio.Media.DATA + "=?", new String[]{path}, null);
            if (cursor != null && cursor.moveToFirst()) {
                title = valueOr(cursor.getString(0), title);
                artist = valueOr(cursor.getString(1), artist);
                album = valueOr(cursor.getString(2), album);
                duration = cursor.getInt(3);
            }
        } catch (RuntimeException e) {
            // no media store access: the file name stands
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private static String valueOr(String value, String fallback) {
        return value == null || value.length() == 0 ? fallback : value;
    }
}
