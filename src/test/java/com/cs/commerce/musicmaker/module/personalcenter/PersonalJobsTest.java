/*
 * Robolectric tests that walk the personal-centre features through the screens in the order a user
 * reaches them, using the PersonalScreens helpers to open activities, click views and read the
 * intents each click starts. Covered are the personal centre's rows and the sound it shows, the
 * settings and drawer actions, the rate dialogs, feedback posting, language choice, consent
 * withdrawal, and the contacts picker in its two modes. Tests that need content or network set it
 * up themselves, by registering DeviceTableProvider, granting permissions or starting
 * StandInServer. SharedPreferences flags written through PreferenceHelper choose the paths the
 * screens take.
 */
package com.cs.commerce.musicmaker.module.personalcenter;

import static com.cs.commerce.musicmaker.FreshProcessApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.cs.commerce.musicmaker.DeviceTableProvider;
import com.cs.commerce.musicmaker.R;
import com.cs.commerce.musicmaker.module.personalcenter.page.contact.view.SelectContactActivity;
import com.cs.commerce.musicmaker.module.personalcenter.page.settings.page.feedback.view.FeedbackActivity;
import com.cs.commerce.musicmaker.module.personalcenter.page.settings.page.language.LanguageSettingActivity;
import com.cs.commerce.musicmaker.module.personalcenter.page.settings.page.rate.dialog.PromptDialog;
import com.cs.commerce.musicmaker.module.personalcenter.page.settings.page.rate.dialog.RateDialog;
import com.cs.commerce.musicmaker.module.personalcenter.page.settings.view.DeleteSignatureActivity;
import com.cs.commerce.musicmaker.module.personalcenter.page.settings.view.SettingActivity;
import com.cs.commerce.musicmaker.module.personalcenter.view.PersonalActivity;
import com.cs.commerce.musicmaker.module.pref.PreferenceHelper;
import com.cs.commerce.musicmaker.module.ringtone.control.RingtoneManager2;
import com.cs.commerce.musicmaker.module.ringtone.view.history.CuttedHistoryActivity;
import com.cs.commerce.musicmaker.module.ringtone.view.select.RingtoneSelectActivity;
import com.cs.commerce.theme.view.InComeCallThemeActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/**
 * The personal centre's jobs, each through the screens as the app joins them: the personal centre, settings,
 * rate flow, feedback, language, data deletion and the contacts picker.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonalJobsTest extends PersonalScreens {

    @Test
    public void personalCentreShowsTheSetSoundAndOpensEachRow() {
        // Only this test needs the media table and WRITE_CONTACTS, so they are set up here rather
        // than for the whole class.
        Robolectric.setupContentProvider(DeviceTableProvider.class, "media");
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_CONTACTS);
        PersonalActivity personal = open(PersonalActivity.class, null);

        // Setting a sound brings the personal centre back, which shows it once resumed.
        RingtoneManager2.getInstance().setAsRingtone(personal, 2, audio());
        Intent back = next(PersonalActivity.class);
        // The return to the personal centre must carry FLAG_ACTIVITY_CLEAR_TOP; the bit test is
        // nonzero only when that flag is set.
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        // The first controller opened is the personal centre's, and the pause and resume cycle is
        // what makes it show the newly set sound.
        controllers.get(0).pause().resume();
        assertEquals(SOUND_TITLE, text(personal, R.id.personal_me_alarm_name));

        // rows and screens are parallel arrays, so rows[i] must start screens[i]. Example: i = 2
        // (alarm row) starts RingtoneSelectActivity with "entrance_key", while i = 0 (theme row)
        // starts InComeCallThemeActivity without it.
        int[] rows = {R.id.personal_item_theme, R.id.personal_item_cut, R.id.personal_item_alarm,
                R.id.personal_item_ringtone, R.id.personal_item_notification,
                R.id.personal_item_contact, R.id.personal_action_bar_setting};
        Class<?>[] screens = {InComeCallThemeActivity.class, CuttedHistoryActivity.class,
                RingtoneSelectActivity.class, RingtoneSelectActivity.class,
                RingtoneSelectActivity.class, SelectContactActivity.class, SettingActivity.class};
        for (int i = 0; i < rows.length; i++) {
            click(personal.findViewById(rows[i]));
            Intent intent = next(screens[i]);
            // The pickers open in set-for-target mode.
            assertEquals(screens[i] == RingtoneSelectActivity.class, intent.hasExtra("entrance_key"));
        }
        // The back button finishes the personal centre rather than opening another screen.
        click(personal.findViewById(R.id.personal_action_bar_back));
        assertTrue(personal.isFinishing());
    }

    @Test
    public void settingsAndTheDrawerRunTheSettingActions() throws Exception {
        PersonalActivity personal = open(PersonalActivity.class, null);
        click(personal.findViewById(R.id.personal_action_bar_setting));
        Activity settings = openNext(SettingActivity.class);
        String versionName = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
        // The version row is "V" followed by the package's versionName, so a versionName of "1.0"
        // shows "V1.0".
        assertEquals("V" + versionName, text(settings, R.id.personal_setting_text_version));

        click(settings.findViewById(R.id.personal_setting_rl_upgrade));
        // next(null) takes the started intent without checking its class, because the store page
        // and the policy link are opened by URL.
        assertStorePage(next(null));
        click(settings.findViewById(R.id.personal_setting_rl_policy));
        assertTrue(next(null).getDataString().startsWith("http"));
        click(settings.findViewById(R.id.personal_setting_rl_feedback));
        next(FeedbackActivity.class);
        click(settings.findViewById(R.id.personal_setting_rl_rate));
        // The prompt is dismissed so it cannot cover the drawer rows clicked below.
        assertShowing(PromptDialog.class).dismiss();

        // The select screen's drawer: rate us, feedback, check for updates, language, privacy.
        PreferenceHelper.getInstance().putBoolean("key_gdpr_has_run", false).commit();
        ListView drawer = open(RingtoneSelectActivity.class, null).findViewById(R.id.left_drawer);
        // Row 3 is not clicked; the rows checked are 1, 2, 4, 5 and 6, in the order the comment
        // above lists them.
        clickRow(drawer, 1);
        assertShowing(PromptDialog.class);
        clickRow(drawer, 2);
        next(FeedbackActivity.class);
        clickRow(drawer, 4);
        assertStorePage(next(null));
        clickRow(drawer, 5);
        next(LanguageSettingActivity.class);
        clickRow(drawer, 6);
        assertTrue(next(null).getDataString().startsWith("http"));
    }

    @Test
    public void rateFlowEndsInTheStorePageOrInFeedback() {
        Activity settings = open(SettingActivity.class, null);
        click(settings.findViewById(R.id.personal_setting_rl_rate));
        Dialog prompt = assertShowing(PromptDialog.class);
        click(prompt.findViewById(R.id.personal_prompt_dialog_yes));
        // Each dialog closes before the next one or the store page opens.
        assertFalse(prompt.isShowing());
        Dialog rate = assertShowing(RateDialog.class);
        click(rate.findViewById(R.id.personal_rate_dialog_yes));
        assertFalse(rate.isShowing());
        assertStorePage(next(null));

        click(settings.findViewById(R.id.personal_setting_rl_rate));
        // Answering no to the first prompt goes to feedback instead of the rate dialog.
        click(assertShowing(PromptDialog.class).findViewById(R.id.personal_prompt_dialog_no));
        next(FeedbackActivity.class);
    }

    @Test
    public void feedbackIsPostedToTheServerAndTheFieldCleared() throws Exception {
        // The server is started here only, because this is the only test that posts to it.
        StandInServer.start();
        Activity settings = open(SettingActivity.class, null);
        click(settings.findViewById(R.id.personal_setting_rl_feedback));
        Activity feedback = openNext(FeedbackActivity.class);
        EditText field = feedback.findViewById(R.id.personal_feedback_edit);
        View send = feedback.getActionBar().getCustomView()
                .findViewById(R.id.navigation_bar_normale_iv_right_btn);

        click(send);
        // With an empty field the send button shows no toast.
        assertNull(ShadowToast.getLatestToast());

        // The nanoTime suffix makes the text unique, so entries left in the log by earlier runs
        // cannot satisfy the wait.
        String detail = "Cutting works well " + System.nanoTime();
        field.setText(detail);
        click(send);
        // A successful send clears the field and shows the success toast.
        assertEquals("", field.getText().toString());
        assertEquals(app.getString(R.string.personal_setting_feed_back_success_tips),
                ShadowToast.getTextOfLatestToast());
        final File log = new File("target/standin-feedback.log");
        // read returns "" until the log file exists, so the condition stays false instead of
        // throwing while the post is still in flight.
        waitFor(() -> read(log).contains("\"detail\":\"" + detail + "\""));
        // The log is cut at this run's detail, and the PackageName check runs on the text from
        // there on.
        String entry = read(log).substring(read(log).indexOf(detail));
        assertTrue(entry.contains("PackageName=" + app.getPackageName()));
    }

    @Test
    public void choosingALanguageStoresAndAppliesIt() {
        PreferenceHelper.getInstance().putString("app_language_code", "default").commit();
        clickRow(open(RingtoneSelectActivity.class, null).findViewById(R.id.left_drawer), 5);
        LanguageSettingActivity language = openNext(LanguageSettingActivity.class);
        ListView list = language.listView;
        // The first child is the default entry with its own string, and the third is Spanish shown
        // in its own language.
        assertEquals(app.getString(R.string.lang_name_default), text(list.getChildAt(0), R.id.language_name));
        assertEquals("Español", text(list.getChildAt(2), R.id.language_name));

        clickRow(list, 2);
        assertEquals("es", PreferenceHelper.getInstance().getString("app_language_code", null));
        // Picking a language stores its code and also switches the activity's resources, so the
        // snackbar and title below are already in Spanish.
        assertEquals("es", language.getResources().getConfiguration().locale.getLanguage());
        assertEquals("Idioma cambiado", text(language.getWindow().getDecorView(), R.id.snackbar_text));
        assertEquals("Idioma", text(language.getActionBar().getCustomView(),
                R.id.navigation_bar_normale_tv_left_title));

        // The default entry goes back to the system's language.
        clickRow(list, 0);
        // The default entry returns to the system language, which is English here because no
        // locale qualifier is set.
        assertEquals("en", language.getResources().getConfiguration().locale.getLanguage());
        assertEquals("Language", text(language.getActionBar().getCustomView(),
                R.id.navigation_bar_normale_tv_left_title));
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void withdrawingConsentDeletesTheDataAndLeaves() {
        // Both flags are set true so the test can see old-user reset to false.
        PreferenceHelper.getInstance().putBoolean("key_gdpr_has_run", true).commit();
        PreferenceHelper.getInstance().putBoolean("key_is_old_user", true).commit();
        clickRow(open(RingtoneSelectActivity.class, null).findViewById(R.id.left_drawer), 6);
        Activity delete = openNext(DeleteSignatureActivity.class);
        click(delete.findViewById(R.id.btn_gdpr_disagree));
        // The first disagree is on the activity and the second is on the dialog it opens; only the
        // second starts the deletion.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_gdpr_disagree));

        assertFalse(PreferenceHelper.getInstance().getBoolean("key_is_old_user", true));
        // Withdrawing consent also disables the incoming-call listener component and asks
        // ActivityManager to clear the app's user data, which the shadow records.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, app.getPackageManager()
                .getComponentEnabledSetting(new ComponentName(app, "com.cs.commerce.incomecall.IncomeCallListener")));
        assertTrue(shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .isApplicationUserDataCleared());
        assertFalse(delete.isFinishing());
        // The activity finishes only after the clock moves on 1000 ms, so leaving is delayed
        // rather than immediate.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertTrue(delete.isFinishing());
    }

    @Test
    public void contactsPickerListsByLetterAndSetsTheSound() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        Robolectric.setupContentProvider(DeviceTableProvider.class, "media");
        Robolectric.setupContentProvider(DeviceTableProvider.class, ContactsContract.AUTHORITY);
        // The names are mixed in case and order so the test checks that sorting ignores case:
        // "adam" and "Anna" share group A.
        addContacts(app, "Zoe", "adam", "Bob", "Anna");

        // From the personal centre, with no sound: a tap picks a sound for that contact.
        PersonalActivity personal = open(PersonalActivity.class, null);
        click(personal.findViewById(R.id.personal_item_contact));
        ListView list = contactList(openNext(SelectContactActivity.class), 4);
        assertRows(list, new String[]{"adam", "Anna", "Bob", "Zoe"}, new String[]{"A", null, "B", "Z"});
        clickRow(list, 2);
        Intent pick = next(RingtoneSelectActivity.class);
        // In this mode the tap opens the sound picker with entrance_key 3 and the tapped contact's
        // id, and does not set a sound itself.
        assertEquals(3, pick.getIntExtra("entrance_key", -1));
        assertEquals(contactId(app, "Bob"), pick.getStringExtra("entrance_contact_id_key"));

        // With a sound passed in (as the cut history passes it), a tap sets it for that contact.
        Intent withSound = new Intent(app, SelectContactActivity.class)
                .putExtra("key_ringtone_path", SOUND_PATH).putExtra("key_ringtone_title", SOUND_TITLE);
        clickRow(contactList(open(SelectContactActivity.class, withSound), 4), 3);
        assertEquals(SOUND_TITLE, ringtoneTitle(app, "Zoe"));
        // The contact tapped in the first mode still has no sound, because that tap only opened
        // the sound picker.
        assertNull(ringtoneTitle(app, "Bob"));
        assertEquals(app.getString(R.string.offline_content_set_ringtone_success), ShadowToast.getTextOfLatestToast());
    }

    /**
     * A missing file gives "" so that waitFor conditions simply stay false. An IOException becomes
     * an AssertionError, which fails the test.
     */
    private static String read(File file) {
        try {
            return file.exists() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : "";
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }
}
