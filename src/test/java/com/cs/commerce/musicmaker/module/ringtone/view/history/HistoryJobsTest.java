/*
 * Robolectric tests of the cut history screen. Each test seeds cut files with addCut and reaches
 * the history through openHistory, which clicks the personal centre's cut row and builds the
 * started intent into a screen. The test then acts on rows directly or through more, which taps
 * one entry of a row's more dialog by its index. The rows list newest first, and as the tests use
 * them the entries run: 0 cut again, 1 play, 2 ringtone, 3 notification, 4 alarm, 5 contact, 6
 * details, 7 delete. Every controller is kept and walked back through pause, stop and destroy
 * after the test.
 */
package com.cs.commerce.musicmaker.module.ringtone.view.history;

import static com.cs.commerce.musicmaker.module.ringtone.view.ui.SetAsJobsTest.addContacts;
import static com.cs.commerce.musicmaker.module.ringtone.view.ui.SetAsJobsTest.addCut;
import static com.cs.commerce.musicmaker.module.ringtone.view.ui.SetAsJobsTest.click;
import static com.cs.commerce.musicmaker.module.ringtone.view.ui.SetAsJobsTest.clickRow;
import static com.cs.commerce.musicmaker.module.ringtone.view.ui.SetAsJobsTest.contactList;
import static com.cs.commerce.musicmaker.module.ringtone.view.ui.SetAsJobsTest.contactRingtone;
import static com.cs.commerce.musicmaker.module.ringtone.view.ui.SetAsJobsTest.cutTitle;
import static com.cs.commerce.musicmaker.module.ringtone.view.ui.SetAsJobsTest.defaultSound;
import static com.cs.commerce.musicmaker.FreshProcessApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.RingtoneManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cs.commerce.musicmaker.FreshProcessApp;
import com.cs.commerce.musicmaker.R;
import com.cs.commerce.musicmaker.base.view.dialog.CommonDialog;
import com.cs.commerce.musicmaker.module.content.offline.view.dialog.AudioDetailDialog;
import com.cs.commerce.musicmaker.module.fastdecode.test.FastDecodeActivity;
import com.cs.commerce.musicmaker.module.personalcenter.page.contact.view.SelectContactActivity;
import com.cs.commerce.musicmaker.module.personalcenter.view.PersonalActivity;
import com.cs.commerce.musicmaker.module.ringtone.control.RingtoneManager2;
import com.cs.commerce.musicmaker.module.ringtone.view.ui.SetAsJobsTest;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The cut history reached from the personal centre, its list and each action of its
 * more dialog, on cut rows in the cut table.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FreshProcessApp.class)
public class HistoryJobsTest {

    final Application app = RuntimeEnvironment.getApplication();
    final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void setUp() {
        SetAsJobsTest.deviceWithStorageAndContacts(app);
    }

    @After
    public void closeActivities() {
        for (ActivityController<?> controller : controllers) {
            // Teardown runs in opening order, so the personal screen is destroyed before the
            // history screen it started.
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void listsTheCutsNewestFirstAndPlaysAndStopsARow() {
        // Older is added first, so Newer, added last, is expected on row 0.
        addCut("Older");
        addCut("Newer");
        RecyclerView list = openHistory(2);
        assertEquals("Newer", title(list, 0));
        assertEquals("Older", title(list, 1));

        // Row 1 is Older; only it turns to the animated icon, while row 0 stays still.
        click(list.getChildAt(1).findViewById(R.id.iv_play));
        assertTrue(playing(list, 1));
        assertFalse(playing(list, 0));
        // The rows take one tap per 200 ms of the wall clock.
        long tapped = System.currentTimeMillis();
        waitFor(() -> System.currentTimeMillis() - tapped > 200);
        click(list.getChildAt(1).findViewById(R.id.iv_play));
        // A second tap on the playing row stops it and brings back the still icon.
        assertFalse(playing(list, 1));
    }

    @Test
    public void playFromTheMoreDialogPlaysTheChosenRowUntilTheScreenLeaves() {
        addCut("Only");
        RecyclerView list = openHistory(1);
        // openHistory adds the personal screen, then the history, so the last controller is the
        // history.
        ActivityController<?> history = controllers.get(controllers.size() - 1);
        more(list, 0, 1);
        assertTrue(playing(list, 0));
        // Pausing the history screen and then running the looper's posted work must stop the row
        // playing.
        history.pause();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(playing(list, 0));
    }

    @Test
    public void setsTheRowAsRingtoneNotificationOrAlarm() {
        // Added in this order, the cuts list as Ringtone one, Notification one, Alarm one. Row 0
        // (cuts[2]) gets entry 2, row 1 (cuts[1]) entry 3 and row 2 (cuts[0]) entry 4, matching
        // the three defaults checked below.
        File[] cuts = {addCut("Alarm one"), addCut("Notification one"), addCut("Ringtone one")};
        RecyclerView list = openHistory(3);
        more(list, 0, 2);
        more(list, 1, 3);
        more(list, 2, 4);
        // Only the latest toast is checked, the one the last setting, the alarm, left.
        assertEquals(app.getString(R.string.offline_content_set_ringtone_success), ShadowToast.getTextOfLatestToast());
        assertEquals(cuts[2].getAbsolutePath(), defaultSound(app, RingtoneManager.TYPE_RINGTONE));
        assertEquals(cuts[1].getAbsolutePath(), defaultSound(app, RingtoneManager.TYPE_NOTIFICATION));
        assertEquals(cuts[0].getAbsolutePath(), defaultSound(app, RingtoneManager.TYPE_ALARM));
    }

    @Test
    public void assignsTheRowToTheContactTapped() {
        // For Bob is older, so it is row 1 under Other; entry 5 starts the contact picker.
        File cut = addCut("For Bob");
        addCut("Other");
        addContacts(app, "Anna", "Bob");
        more(openHistory(2), 1, 5);
        Intent intent = shadowOf(app).getNextStartedActivity();
        // The picker is built from the intent the app started, as Android would launch it, and is
        // not kept in controllers.
        SelectContactActivity picker = Robolectric.buildActivity(SelectContactActivity.class, intent).setup().get();
        // Contacts were added as Anna then Bob, and row 1 is expected to be Bob once both are
        // listed.
        clickRow(contactList(picker, 2), 1);
        assertEquals(cut.getAbsolutePath(), contactRingtone(app, "Bob"));
        assertNull(contactRingtone(app, "Anna"));
    }

    @Test
    public void detailsRenameTheFileAndItsRow() {
        File kept = addCut("Kept");
        File cut = addCut("Draft");
        RecyclerView list = openHistory(2);
        // Draft is the newest cut, row 0; entry 6 opens its details dialog.
        more(list, 0, 6);
        Dialog details = ShadowDialog.getLatestDialog();
        assertEquals(AudioDetailDialog.class, details.getClass());
        assertEquals(cut.getAbsolutePath(),
                text(details.findViewById(R.id.offline_content_audio_detail_dialog_tv_file_path)));
        EditText name = details.findViewById(R.id.offline_content_audio_detail_dialog_tv_song_name);
        assertEquals("Draft", text(name));

        // Another cut's title leaves both files as they are.
        boolean[] refreshed = {false};
        // The observer marks when the adapter reports a change, which tells the test that the
        // rejected rename has been handled before it checks the file and the row.
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                refreshed[0] = true;
            }
        });
        name.setText("Kept");
        click(details.findViewById(R.id.offline_content_audio_detail_dialog_tv_update_btn));
        waitFor(() -> refreshed[0]);
        assertTrue(cut.exists());
        assertEquals("Draft", title(list, 0));
        // Moves the main looper's clock on by a second, running what falls due, before the row's
        // more icon is tapped again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        more(list, 0, 6);
        details = ShadowDialog.getLatestDialog();
        name = details.findViewById(R.id.offline_content_audio_detail_dialog_tv_song_name);
        name.setText("Final");
        click(details.findViewById(R.id.offline_content_audio_detail_dialog_tv_update_btn));
        // A free title closes the dialog at once; the rename itself is waited for below.
        assertFalse(details.isShowing());

        // The renamed file keeps the cut's directory and takes the new title plus .mp3, here
        // Final.mp3.
        File renamed = new File(cut.getParentFile(), "Final.mp3");
        waitFor(() -> "Final".equals(title(list, 0)));
        assertTrue(renamed.exists());
        assertFalse(cut.exists());
        // The cut table follows the rename: the renamed row's title changes, while the other cut's
        // stays.
        assertEquals("Final", cutTitle(renamed.getAbsolutePath()));
        assertEquals("Kept", cutTitle(kept.getAbsolutePath()));
    }

    @Test
    public void deleteRemovesTheFileAndItsRow() {
        File kept = addCut("Kept");
        File gone = addCut("Gone");
        RecyclerView list = openHistory(2);
        // Gone is row 0; entry 7 asks for confirmation in a CommonDialog before deleting.
        more(list, 0, 7);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals(CommonDialog.class, confirm.getClass());
        click(confirm.findViewById(R.id.common_dialog_tv_sure_btn));
        assertFalse(confirm.isShowing());

        // Both the file and the row must go; waiting on one alone could pass while the list still
        // shows two rows.
        waitFor(() -> !gone.exists() && list.getChildCount() == 1);
        assertEquals("Kept", title(list, 0));
        // A null title means the cut table has no row left for the deleted path.
        assertNull(cutTitle(gone.getAbsolutePath()));
        assertEquals("Kept", cutTitle(kept.getAbsolutePath()));
    }

    @Test
    public void cutAgainOpensTheEditorOnTheRow() {
        File cut = addCut("Again");
        addCut("Newest");
        // Again, the older cut, is row 1; entry 0 starts the editor.
        more(openHistory(2), 1, 0);
        Intent editor = shadowOf(app).getNextStartedActivity();
        assertEquals(FastDecodeActivity.class.getName(), editor.getComponent().getClassName());
        // The editor takes the audio to cut from RingtoneManager2.
        assertEquals(cut.getAbsolutePath(), RingtoneManager2.getInstance().getCurrentAudio().getPath());
    }

    /** The cut history as the personal centre's cut row opens it, once it lists count rows. */
    private RecyclerView openHistory(int count) {
        ActivityController<PersonalActivity> personal = Robolectric.buildActivity(PersonalActivity.class).setup();
        controllers.add(personal);
        // The cut row's click starts the history screen; its intent is read next and built into a
        // screen as Android would.
        click(personal.get().findViewById(R.id.personal_item_cut));
        Intent intent = shadowOf(app).getNextStartedActivity();
        ActivityController<CuttedHistoryActivity> history = Robolectric.buildActivity(CuttedHistoryActivity.class, intent).setup();
        controllers.add(history);
        RecyclerView list = history.get().findViewById(R.id.rv_ringtone_history);
        // Returns only once exactly count rows are laid out, so tests can index rows 0 to count -
        // 1.
        waitFor(() -> list.getChildCount() == count);
        return list;
    }

    /** Opens a row's more dialog and taps one of its entries. */
    private static void more(RecyclerView list, int row, int entry) {
        click(list.getChildAt(row).findViewById(R.id.iv_more));
        // The latest dialog shown is taken to be the row's more dialog and must be showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog's content root holds the entries list as its first child; entry indexes are
        // child indexes, so only laid-out entries can be tapped.
        RecyclerView entries = (RecyclerView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        View item = entries.getChildAt(entry);
        // Taps the entry's centre in the list's coordinates: an entry at left 0, top 120, 300 wide
        // and 60 high is touched at (150, 150).
        float x = item.getLeft() + item.getWidth() / 2f;
        float y = item.getTop() + item.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point, 50 ms apart, make a tap that goes through the list's
        // touch handling rather than a performClick on the entry view.
        entries.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        entries.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
        // After the posted work runs, the chosen entry must have closed the dialog.
        assertFalse(dialog.isShowing());
    }

    private static String title(RecyclerView list, int row) {
        return text(list.getChildAt(row).findViewById(R.id.tv_title));
    }

    /** A playing row shows the animated icon. */
    private static boolean playing(RecyclerView list, int row) {
        // Any other drawable, including none, counts as not playing.
        return ((ImageView) list.getChildAt(row).findViewById(R.id.iv_play)).getDrawable() instanceof AnimationDrawable;
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }
}
