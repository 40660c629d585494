/*
 * Answers content-provider calls from one in-memory SQLite table t, whose columns cover both media
 * and contact rows. query, update and delete share where, which ANDs the caller's selection with a
 * row id from the URI's last segment and, for the media authority, with the volume from its first
 * segment. insert stores the volume the same way, so a row is found only under the volume it was
 * written to.
 */
package com.cs.commerce.musicmaker;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A device's media or contacts provider as the tests register it: one table in memory of the
 * columns the app reads and writes.
 */
public class DeviceTableProvider extends ContentProvider {
    /**
     * Public so a test can read or seed the table directly; it is set only once onCreate has run.
     */
    public SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        // A null path gives an in-memory database, which lasts only as long as this object.
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE t (_id INTEGER PRIMARY KEY, _data TEXT, title TEXT, title_key TEXT,"
                + " artist TEXT, album TEXT, duration INTEGER, mime_type TEXT, is_ringtone INTEGER DEFAULT 0,"
                + " is_music INTEGER DEFAULT 1, is_notification INTEGER DEFAULT 0, is_alarm INTEGER DEFAULT 0,"
                + " is_podcast INTEGER DEFAULT 0, volume TEXT, display_name TEXT, custom_ringtone TEXT,"
                + " last_time_contacted INTEGER, starred INTEGER)");
        return true;
    }

    /** Media rows are kept per volume (external/internal); a trailing number is a row id. */
    private static String where(Uri uri, String selection) {
        List<String> parts = new ArrayList<>();
        if (selection != null) {
            // The parentheses keep an OR in the caller's selection from binding across the added
            // terms.
            parts.add("(" + selection + ")");
        }
        String last = uri.getLastPathSegment();
        if (last != null && TextUtils.isDigitsOnly(last)) {
            parts.add("_id=" + last);
        }
        if ("media".equals(uri.getAuthority())) {
            parts.add("volume='" + uri.getPathSegments().get(0) + "'");
        }
        return TextUtils.join(" AND ", parts);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        return db.query("t", projection, where(uri, selection), args, null, null, order);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // The caller's values are copied, so adding volume leaves them unchanged.
        ContentValues row = new ContentValues(values);
        if ("media".equals(uri.getAuthority())) {
            row.put("volume", uri.getPathSegments().get(0));
        }
        return ContentUris.withAppendedId(uri, db.insert("t", null, row));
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
