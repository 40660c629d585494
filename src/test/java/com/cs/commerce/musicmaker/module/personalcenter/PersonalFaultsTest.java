/*
 * Robolectric tests that drive the personal-centre screens through the PersonalScreens helpers
 * (open, openNext, click, clickRow, contactList). Before each test, one DeviceTableProvider class
 * is registered under both the "media" and contacts authorities, so contact rows and audio lookups
 * hit the same tables. Each test covers one behaviour: the contacts permission request, the
 * ringtone popup's contact picker, the letter sidebar in both contact lists, the data-deletion
 * dialog and consent listener removal, the drawer refresh after a language change, and pinyin
 * ordering of Chinese names.
 */
package com.cs.commerce.musicmaker.module.personalcenter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cs.commerce.musicmaker.DeviceTableProvider;
import com.cs.commerce.musicmaker.GdprManager;
import com.cs.commerce.musicmaker.R;
import com.cs.commerce.musicmaker.module.personalcenter.page.contact.view.SelectContactActivity;
import com.cs.commerce.musicmaker.module.personalcenter.page.settings.page.language.LanguageSettingActivity;
import com.cs.commerce.musicmaker.module.personalcenter.page.settings.view.DeleteSignatureActivity;
import com.cs.commerce.musicmaker.module.personalcenter.view.PersonalActivity;
import com.cs.commerce.musicmaker.module.pref.PreferenceHelper;
import com.cs.commerce.musicmaker.module.ringtone.view.select.RingtoneSelectActivity;
import com.cs.commerce.musicmaker.module.ringtone.view.ui.RingtoneSettingPopup;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * One test per fault: SelectContactActivity's EventBus registration,
 * FROM_RINGTONE_SETTING, LetterSidebar's listener names, the data-deletion consent listener, the
 * language event and the contacts' pinyin.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonalFaultsTest extends PersonalScreens {

    /**
     * Runs before each test, so every test gets a freshly registered provider for both
     * authorities.
     */
    @Before
    public void contactsProviders() {
        Robolectric.setupContentProvider(DeviceTableProvider.class, "media");
        Robolectric.setupContentProvider(DeviceTableProvider.class, ContactsContract.AUTHORITY);
    }

    @Test
    public void contactsPickerAsksForThePermissionAndLoadsAfterTheGrant() {
        addContacts(app, "Adam", "Bob");
        SelectContactActivity picker = open(SelectContactActivity.class, null);
        // Robolectric records the request instead of showing a system prompt, and the last request
        // is read back here.
        ShadowActivity.PermissionsRequest request = shadowOf(picker).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.READ_CONTACTS}, request.requestedPermissions);
        // No adapter means nothing was loaded before the permission was granted.
        assertNull(((ListView) picker.findViewById(R.id.contact_listview)).getAdapter());

        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        // Granting through the shadow does not call back into the activity, so the result is
        // delivered by hand with the recorded request code.
        picker.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        contactList(picker, 2);
    }

    @Test
    public void ringtoneSettingPopupOpensThePickerThatSetsTheTickedContacts() {
        // Both permissions are granted because the picker both reads the contacts and writes the
        // chosen sound to them.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        addContacts(app, "Adam", "Bob", "Carl");
        // As the cut list's popup does it: menu type 2 with the cut audio.
        RingtoneSettingPopup popup = new RingtoneSettingPopup(open(PersonalActivity.class, null));
        popup.setMenuType(2);
        popup.setAudioBean(audio());
        click(popup.getContentView().findViewById(R.id.setting_contact));

        SelectContactActivity picker = openNext(SelectContactActivity.class);
        ListView list = contactList(picker, 3);
        // Rows 0 and 2 are ticked and row 1 is left out, so the checks below can tell ticked rows
        // from unticked ones.
        clickRow(list, 0);
        clickRow(list, 2);
        // The left navigation button confirms the selection: only the ticked contacts get
        // SOUND_TITLE, and the picker finishes.
        click(picker.getActionBar().getCustomView().findViewById(R.id.navigation_bar_normale_iv_left_btn));
        assertEquals(SOUND_TITLE, ringtoneTitle(app, "Adam"));
        assertNull(ringtoneTitle(app, "Bob"));
        assertEquals(SOUND_TITLE, ringtoneTitle(app, "Carl"));
        assertTrue(picker.isFinishing());
    }

    @Test
    public void letterSidebarJumpsToTheLetterInBothContactLists() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        // One contact per letter A to Z gives 26 rows, with one group for each letter cell of the
        // sidebar.
        List<String> names = new ArrayList<>();
        for (char c = 'A'; c <= 'Z'; c++) {
            names.add(c + "lex");
        }
        addContacts(app, names.toArray(new String[0]));

        SelectContactActivity picker = open(SelectContactActivity.class, null);
        assertSidebarJumps(picker, contactList(picker, 26));

        RingtoneSelectActivity select = open(RingtoneSelectActivity.class, null);
        ((ViewPager) select.findViewById(R.id.vp_select)).setCurrentItem(4);
        assertSidebarJumps(select, contactList(select, 26));
    }

    /**
     * Touches the sidebar's bottom cell and expects the tip to show "Z" while the finger is down
     * and to hide on release. The list must also scroll: its first visible row is past 0 and the
     * row at index 25, the Z contact, is on screen.
     */
    private static void assertSidebarJumps(Activity screen, ListView list) {
        View sidebar = screen.findViewById(R.id.contact_sidebar);
        TextView tip = screen.findViewById(R.id.contact_tip_dialog);
        // "Z" is the last of the bar's 27 cells ("*", A-Z).
        float y = sidebar.getHeight() * 26.5f / 27;
        touch(sidebar, MotionEvent.ACTION_DOWN, y);
        assertEquals(View.VISIBLE, tip.getVisibility());
        assertEquals("Z", tip.getText().toString());
        assertTrue(list.getFirstVisiblePosition() > 0);
        assertTrue(list.getLastVisiblePosition() >= 25);
        touch(sidebar, MotionEvent.ACTION_UP, y);
        assertEquals(View.GONE, tip.getVisibility());
    }

    /**
     * Sends one event at the view's horizontal centre, using the same down and event time, then
     * idles the looper so any work posted by the sidebar or list runs before the asserts.
     */
    private static void touch(View view, int action, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, view.getWidth() / 2f, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void dataDeletionDialogLeavesLoadingAndARemovedConsentListenerHearsNothing() {
        // The device locale is German for this test through the @Config qualifier.
        Activity delete = open(DeleteSignatureActivity.class, null);
        click(delete.findViewById(R.id.btn_gdpr_disagree));
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_gdpr_disagree).performClick();
        // Right after the dialog's own disagree button is clicked, before the looper runs, the
        // dialog shows the loading text.
        assertEquals(app.getString(R.string.gdpr_loading), text(dialog.getWindow().getDecorView(), R.id.tv_great));
        shadowOf(Looper.getMainLooper()).idle();
        // Once the queued work has run, the text changes to the finished message.
        assertEquals(app.getString(R.string.gdpr_finish), text(dialog.getWindow().getDecorView(), R.id.tv_great));

        // A one-element array lets the anonymous listener set a flag the test can read, since
        // captured locals must be effectively final.
        final boolean[] heard = {false};
        GdprManager.ConsentListener listener = new GdprManager.ConsentListener() {
            @Override
            public void onConsentChanged(int state, boolean isGranted) {
                heard[0] = true;
            }
        };
        GdprManager.addConsentListener(listener);
        GdprManager.removeConsentListener(listener);
        // Idling runs any notification already posted, so a listener that is still registered
        // after removal would set the flag.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(heard[0]);
    }

    @Test
    public void leavingTheLanguageScreenRefreshesTheSelectScreen() {
        // Starts from "default" so that picking row 2 is a real change.
        PreferenceHelper.getInstance().putString("app_language_code", "default").commit();
        ListView drawer = open(RingtoneSelectActivity.class, null).findViewById(R.id.left_drawer);
        clickRow(drawer, 5);
        LanguageSettingActivity language = openNext(LanguageSettingActivity.class);
        clickRow(language.listView, 2);
        // While the language screen is open, the drawer behind it still shows the old title for
        // row 5.
        assertEquals("Language", text(drawer.getAdapter().getView(5, null, drawer), R.id.menu_title));

        click(language.getActionBar().getCustomView().findViewById(R.id.navigation_bar_normale_iv_left_btn));
        assertTrue(language.isFinishing());
        // Only after the language screen finishes does the select screen's drawer rebuild row 5 in
        // Spanish.
        assertEquals("Idioma", text(drawer.getAdapter().getView(5, null, drawer), R.id.menu_title));
    }

    @Test
    public void chineseContactNamesSortAndGroupByTheirPinyin() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        addContacts(app, "张伟", "Bob", "李娜", "Zoe");
        ListView list = contactList(open(SelectContactActivity.class, null), 4);
        // The Chinese names sort by their pinyin initials, L and Z, among the Latin names. The
        // second array holds a letter where a group starts and null where a row continues the
        // group above, so the last row joins the Z group.
        assertRows(list, new String[]{"Bob", "李娜", "张伟", "Zoe"}, new String[]{"B", "L", "Z", null});
    }
}
