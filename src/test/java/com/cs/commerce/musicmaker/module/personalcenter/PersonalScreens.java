/*
 * Test base for the personal centre. open builds each screen through Robolectric's full setup and
 * keeps its controller for closeActivities. It then runs the main looper's posted work and empties
 * the started-activity queue, so next and openNext see only intents that the test's own clicks or
 * row taps start. click and clickRow act, then idle the main looper so the screen's posted
 * reactions are done before a test asserts. The contact helpers insert rows by display name
 * through the content resolver and read single columns back by that name; ringtoneTitle follows a
 * contact's ringtone uri to the title it points at.
 */
package com.cs.commerce.musicmaker.module.personalcenter;

import static com.cs.commerce.musicmaker.FreshProcessApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cs.commerce.musicmaker.R;
import com.cs.commerce.musicmaker.module.ringtone.bean.AudioBean;

import butterknife.internal.DebouncingOnClickListener;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * What the personal centre's tests share: starting screens as Android does (closed after each
 * test), clicking, reading texts, the started intents, and the device's contacts.
 */
public abstract class PersonalScreens {

    static final String SOUND_PATH = "/sdcard/Music/bell.mp3";
    static final String SOUND_TITLE = "Morning bell";

    final Application app = RuntimeEnvironment.getApplication();
    /**
     * Every controller that open has set up, in opening order; closeActivities closes each of them
     * after the test.
     */
    final List<ActivityController<?>> controllers = new ArrayList<>();

    /**
     * ButterKnife's clicks wait for its re-enable post on the main looper: a test that ended
     * before its looper ran that post leaves them off for the next one.
     */
    @Before
    public void enableClicks() {
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
    }

    @After
    public void closeActivities() {
        for (ActivityController<?> controller : controllers) {
            controller.close();
        }
    }

    <T extends Activity> T open(Class<T> cls, Intent intent) {
        // setup takes the screen through create, start, resume and making it visible, as a launch
        // would.
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        controllers.add(controller);
        shadowOf(Looper.getMainLooper()).idle();
        // Intents started while the screen came up are dropped here, so next returns what the
        // test's own actions start.
        shadowOf(app).clearNextStartedActivities();
        return controller.get();
    }

    /** The intent the app started last; cls, when given, is the screen it opens. */
    Intent next(Class<?> cls) {
        // Each call takes one intent off the queue; with none left it is null, and a non-null cls
        // then fails on getComponent.
        Intent intent = shadowOf(app).getNextStartedActivity();
        if (cls != null) {
            assertEquals(cls.getName(), intent.getComponent().getClassName());
        }
        return intent;
    }

    <T extends Activity> T openNext(Class<T> cls) {
        return open(cls, next(cls));
    }

    static void click(View view) {
        // performClick returns true only when a click listener ran, so a view with no listener
        // fails here.
        assertTrue(view.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void clickRow(ListView list, int position) {
        // The row passed is a fresh view from the adapter, not the laid-out child, and the
        // position doubles as the row id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    static Dialog assertShowing(Class<? extends Dialog> cls) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The class must match exactly; a subclass of cls fails.
        assertEquals(cls, dialog.getClass());
        assertTrue(dialog.isShowing());
        return dialog;
    }

    void assertStorePage(Intent intent) {
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("market://details?id=" + app.getPackageName(), intent.getDataString());
    }

    static AudioBean audio() {
        AudioBean bean = new AudioBean();
        bean.setPath(SOUND_PATH);
        bean.setTitle(SOUND_TITLE);
        return bean;
    }

    /** The picker's list once the contacts loader has delivered that many and they are laid out. */
    static ListView contactList(Activity picker, int contacts) {
        ListView list = picker.findViewById(R.id.contact_listview);
        // All three must hold: the loader's adapter is set, it holds exactly contacts entries, and
        // at least one row has been laid out.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == contacts
                && list.getChildCount() > 0);
        return list;
    }

    /** The rows the list shows: each contact's name and the letter header above it, if any. */
    static void assertRows(ListView list, String[] names, String[] headers) {
        // Only the first names.length laid-out children are checked, so the expected rows must all
        // be on screen; headers must be at least as long as names.
        for (int i = 0; i < names.length; i++) {
            View row = list.getChildAt(i);
            assertEquals(names[i], text(row, R.id.contact_title));
            TextView header = row.findViewById(R.id.contact_catalog);
            // A hidden header compares as null, so a null in headers means that row shows no
            // header.
            assertEquals(headers[i], header.getVisibility() == View.VISIBLE ? header.getText().toString() : null);
        }
    }

    static void addContacts(Context context, String... names) {
        for (String name : names) {
            ContentValues values = new ContentValues();
            values.put(ContactsContract.Contacts.DISPLAY_NAME, name);
            // Each name becomes its own row with only the display name set; a repeated name gives
            // two rows.
            context.getContentResolver().insert(ContactsContract.Contacts.CONTENT_URI, values);
        }
    }

    static String contactId(Context context, String name) {
        return contactColumn(context, name, ContactsContract.Contacts._ID);
    }

    /** The title of the contact's own ringtone, or null when it has none. */
    static String ringtoneTitle(Context context, String name) {
        String uri = contactColumn(context, name, ContactsContract.Contacts.CUSTOM_RINGTONE);
        // A contact with no ringtone of its own has a null column, and the title returned is null
        // too.
        if (uri == null) {
            return null;
        }
        try (Cursor cursor = context.getContentResolver().query(Uri.parse(uri), null, null, null, null)) {
            cursor.moveToFirst();
            // getColumnIndexOrThrow throws when the ringtone's row has no title column.
            return cursor.getString(cursor.getColumnIndexOrThrow("title"));
        }
    }

    private static String contactColumn(Context context, String name, String column) {
        // Rows are matched on display_name exactly; with several matches the first row the
        // provider returns is used.
        try (Cursor cursor = context.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI,
                new String[]{column}, "display_name=?", new String[]{name}, null)) {
            cursor.moveToFirst();
            return cursor.getString(0);
        }
    }
}
