package com.cs.commerce.musicmaker.module.personalcenter;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

/**
 * A device's contacts or media provider as the tests register it (one table in memory): rows of
 * content://authority/.../[id] with the contacts and audio columns the app reads and writes.
 */
public class DeviceTableProvider extends ContentProvider {

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE t (_id INTEGER PRIMARY KEY, display_name TEXT, custom_ringtone TEXT,"
                + " last_time_contacted INTEGER, starred INTEGER, _data TEXT, title TEXT, artist TEXT,"
                + " album TEXT, mime_type TEXT, is_ringtone INTEGER, is_alarm INTEGER,"
                + " is_notification INTEGER, is_music INTEGER)");
        return true;
    }

    private static String where(Uri uri, String selection) {
        String last = uri.getLastPathSegment();
        if (last == null || !TextUtils.isDigitsOnly(last)) {
            return selection;
        }
        return "_id=" + last + (selection == null ? "" : " AND (" + selection + ")");
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        return db.query("t", projection, where(uri, selection), args, null, null, order);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return ContentUris.withAppendedId(uri, db.insert("t", null, values));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return db.update("t", values, where(uri, selection), args);
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return db.delete("t", where(uri, selection), args);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
