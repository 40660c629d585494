/*
 * Supplies LoaderManager callbacks that load the device contacts through a CursorLoader and pass
 * the finished cursor to a subclass's buildContactList. Loading starts only through startLoading,
 * and only when the context is an Activity.
 */
package com.cs.commerce.musicmaker.module.personalcenter.page.contact.loader;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;

public abstract class BaseContactLoader implements LoaderManager.LoaderCallbacks {
    protected Context context;

    public BaseContactLoader(Context context) {
        this.context = context;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {

        // Queries every contact, with no selection, for id, name, custom ringtone URI, last
        // contact time and starred flag, ordered by display name.
        return new CursorLoader(context, ContactsContract.Contacts.CONTENT_URI,
                new String[] { ContactsContract.Contacts._ID,
                        ContactsContract.Contacts.DISPLAY_NAME,
                        ContactsContract.Contacts.CUSTOM_RINGTONE,
                        ContactsContract.Contacts.LAST_TIME_CONTACTED,
                        ContactsContract.Contacts.STARRED}, null, null,
                "DISPLAY_NAME ASC");
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        // The callbacks are raw, so the loader and data are cast back to their cursor types here.
        onCursorLoaded((Loader<Cursor>)loader, (Cursor) data);
    }

    @Override
    public void onLoaderReset(Loader loader) {
    }

    protected abstract void buildContactList(Cursor cursor);

    public void onCursorLoaded(Loader<Cursor> loader, Cursor cursor) {
        buildContactList(cursor);
    }

    protected void startLoading() {
        // With a non-Activity context nothing is loaded and buildContactList is never called.
        // initLoader with id 0 reuses an existing loader of that id in the same Activity and
        // delivers its data again instead of querying anew.
        if (context instanceof Activity) {
            ((Activity)context).getLoaderManager().initLoader(0, null, this);
        }
    }
}
