/*
 * Turns the contacts cursor into a sorted list of ContactBean objects and hands it to the
 * registered listener. For each contact with a custom ringtone, two media queries resolve the
 * ringtone URI into a title and a file path. Contacts without one get "Default" and an empty path.
 * setListener both stores the listener and starts the load.
 */
package com.cs.commerce.musicmaker.module.personalcenter.page.contact.loader;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.MediaStore;

import com.cs.commerce.musicmaker.module.personalcenter.page.contact.bean.ContactBean;
import com.cs.commerce.musicmaker.util.PinyinUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ContactLoader extends BaseContactLoader implements ContactListenerHolder {

    public ContactLoader(Context context) {
        super(context);
    }

    public interface ContactListListener {
        void onContactsLoaded(List<ContactBean> contacts);
    }

    /**
     * Null until setListener; if it is null when loading finishes, the built list is dropped.
     */
    private ContactListListener listener;

    @Override
    protected void buildContactList(Cursor cursor) {
        List<ContactBean> contacts = new ArrayList<>();
        // A null or empty cursor yields an empty list that is still sorted and delivered. The
        // cursor belongs to the CursorLoader, so it is not closed here.
        if (cursor != null && cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                ContactBean contact = new ContactBean();
                contact.setId(cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Contacts._ID)));
                contact.setName(cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Contacts.DISPLAY_NAME)));
                String pinyin = PinyinUtil.toPinyin(contact.getName());
                contact.setPinyin(pinyin);
                String uri = cursor.getString(cursor
                        .getColumnIndexOrThrow(ContactsContract.Contacts.CUSTOM_RINGTONE));
                // A contact whose CUSTOM_RINGTONE is null or "" gets title "Default" and path "".
                // Otherwise the two helpers each run their own query on that URI, and either may
                // return null or "".
                if (uri != null && !uri.equals("")) {
                    contact.setRingtone(getTitleFromUri(context, uri));
                    contact.setRingtonePath(getDataPathFromUri(context, uri));
                } else {
                    contact.setRingtone("Default");
                    contact.setRingtonePath("");
                }
                contacts.add(contact);
                cursor.moveToNext();
            }
        }
        // The final order comes from ContactBean's natural ordering, which replaces the query's
        // display-name order.
        Collections.sort(contacts);
        if (listener != null) {
            listener.onContactsLoaded(contacts);
        }
    }

    @Override
    public void setListener(ContactListListener listener) {
        // The listener is assigned before startLoading so that a loader already holding data,
        // which initLoader delivers at once, finds it in place.
        this.listener = listener;
        startLoading();
    }

    /**
     * Returns the title of the media at the given URI, or null if nothing is found there.
     */
    public static String getTitleFromUri(Context context, String uri) {
        String title = null;

        Cursor cursor = context.getContentResolver().query(Uri.parse(uri),
                null, null, null, null);
        // A null cursor or zero rows leave title null. A row without a readable TITLE column
        // leaves it "", because the exception is swallowed.
        if (cursor != null && cursor.getCount() != 0) {
            cursor.moveToFirst();
            title = "";
            try {
                title = cursor.getString(cursor
                        .getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE));
            } catch (Exception e) {

            }
        }

        // Closed whether or not a row was read.
        if (cursor != null) {
            cursor.close();
        }

        return title;
    }

    /**
     * Returns the file path of the media at the given URI, or null if nothing is found there.
     */
    public static String getDataPathFromUri(Context context, String uri) {
        String path = null;

        Cursor cursor = context.getContentResolver().query(Uri.parse(uri),
                null, null, null, null);
        // Same outcomes as getTitleFromUri: null with no row, "" when DATA can't be read, else the
        // DATA column value.
        if (cursor != null && cursor.getCount() != 0) {
            cursor.moveToFirst();
            path = "";
            try {
                path = cursor.getString(cursor
                        .getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
            } catch (Exception e) {

            }
        }

        if (cursor != null) {
            cursor.close();
        }

        return path;
    }
}
