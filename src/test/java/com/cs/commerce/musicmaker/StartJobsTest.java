/*
 * Drives the app's real start and launcher flow under Robolectric and checks what each step leaves
 * behind: the crash handler, the EventBus registration, the daemon component state, the deferred
 * post-init, which screen IndexActivity opens, the guide's links and button, the hub's buttons and
 * counters, and both consent outcomes under a German locale. Small helpers launch the launcher
 * activity, pop the next started activity intent, read Service1's enabled setting, click a view in
 * the latest dialog and move the main looper's clock. The launch and click helpers idle the looper
 * after acting, so posted work has run before the next assert.
 */
package com.cs.commerce.musicmaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.cs.commerce.musicmaker.base.InstallInfo;
import com.cs.commerce.musicmaker.module.crash.CrashHelper;
import com.cs.commerce.musicmaker.module.guide.settings.GuideSettings;
import com.cs.commerce.musicmaker.module.guide.view.GuideActivity;
import com.cs.commerce.musicmaker.module.index.IndexActivity;
import com.cs.commerce.musicmaker.module.main.view.MainFuncActivity;
import com.cs.commerce.musicmaker.module.pref.PreferenceHelper;
import com.cs.commerce.musicmaker.module.ringtone.view.select.RingtoneSelectActivity;
import com.cs.commerce.musicmaker.module.ringtone.view.ui.FirstSignatureDialog;
import com.cs.commerce.musicmaker.module.ringtone.view.ui.GdprAgreeDialog;
import com.cs.commerce.musicmaker.module.ringtone.view.ui.GdprWarningDialog;
import com.cs.commerce.musicmaker.module.ringtone.view.ui.SecondSignatureDialog;
import com.cs.commerce.processdaemon.Service1;
import com.cs.commerce.theme.view.InComeCallThemeActivity;

import butterknife.internal.DebouncingOnClickListener;

import java.io.File;
import java.time.Duration;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

/**
 * The jobs of the app's start, each from the manifest's Application and launcher.
 */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {

    /**
     * Robolectric creates the application from the manifest for each test, so its start-up has
     * already run when a test body begins.
     */
    private final AppApplication app = (AppApplication) RuntimeEnvironment.getApplication();

    /**
     * Runs before every test, so no click in a test is ignored because a debounce from an earlier
     * click was never cleared.
     */
    @Before
    public void enableBoundClicks() {
        // ButterKnife's click debouncer turns clicks back on through a main-looper post, which is
        // dropped when a test ends right after a click.
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
    }

    @Test
    public void startUpRunsToInitCommercialSdkAndPostInit() {
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHelper);
        assertTrue(EventBus.getDefault().isRegistered(app));
        // No consent rules here (en-US): the consent callback enabled the components and started the SDKs.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, serviceState());
        // Post-init is deferred: right after the start it has not run, and five seconds of looper
        // time runs it.
        assertFalse(app.isPostInited);
        idle(5000);
        assertTrue(app.isPostInited);
    }

    @Test
    public void firstStartOpensTheGuideAndALaterStartTheHub() {
        // launch() already drains the looper, so IndexActivity has started its next screen by now.
        Activity index = launch();
        // No consent rules here (en-US): no consent dialog.
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(GuideActivity.class.getName(), nextStarted().getComponent().getClassName());
        // Marking the guide as shown changes the route for the second launch only.
        new GuideSettings(app).setGuideShown(true);
        Activity later = launch();
        assertEquals(MainFuncActivity.class.getName(), nextStarted().getComponent().getClassName());
        // The later index finishes itself after routing to the hub, while the first one, which
        // routed to the guide, stays open.
        assertTrue(later.isFinishing());
        assertFalse(index.isFinishing());
    }

    @Test
    public void guideLinksOpenTheStatementAndItsButtonEntersTheApp() {
        Activity index = launch();
        // The guide is built from the exact intent IndexActivity started, so it receives the same
        // extras.
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, nextStarted()).setup().get();
        TextView text = guide.findViewById(R.id.guide_text);
        ClickableSpan[] links = ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class);
        // The guide text carries exactly two links, and each must open the same statement page.
        assertEquals(2, links.length);
        for (ClickableSpan link : links) {
            // Each link's onClick starts one ACTION_VIEW intent, which nextStarted reads off in
            // turn.
            link.onClick(text);
            Intent browser = nextStarted();
            assertEquals(Intent.ACTION_VIEW, browser.getAction());
            assertEquals("http://docs.example/app/statement.html", browser.getDataString());
        }
        // The button opens the ringtone picker, finishes both the guide and the index that started
        // it, and records the guide as shown so later launches go to the hub.
        guide.findViewById(R.id.guide_button).performClick();
        idle(0);
        assertEquals(RingtoneSelectActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(guide.isFinishing());
        assertTrue(index.isFinishing());
        assertTrue(new GuideSettings(app).isGuideShown());
    }

    @Test
    public void hubButtonsOpenThemesAndCuttingAndCountEntries() {
        // Clears earlier logs so the Statistics count below sees only this test's two clicks.
        ShadowLog.clear();
        MainFuncActivity hub = Robolectric.buildActivity(MainFuncActivity.class).setup().get();
        ImageView preview = hub.findViewById(R.id.iv_pre);
        // The preview image covers the video until the player is prepared; calling the shadow's
        // prepared listener by hand hides it.
        assertEquals(View.VISIBLE, preview.getVisibility());
        shadowOf((VideoView) hub.findViewById(R.id.home_video_view)).getOnPreparedListener().onPrepared(new MediaPlayer());
        assertEquals(View.GONE, preview.getVisibility());
        hub.findViewById(R.id.main_func_tv_theme_btn).performClick();
        idle(0);
        Intent theme = nextStarted();
        assertEquals(InComeCallThemeActivity.class.getName(), theme.getComponent().getClassName());
        // A BaseActivity screen: its theme gives it the framework action bar.
        assertNotNull(Robolectric.buildActivity(InComeCallThemeActivity.class, theme).setup().get().getActionBar());
        // The theme button also records, in the guide preferences file, that the theme entrance
        // was clicked.
        assertTrue(app.getSharedPreferences("guide", 0).getBoolean("key_theme_entrance_click", false));
        hub.findViewById(R.id.main_func_tv_cut_btn).performClick();
        idle(0);
        Intent cut = nextStarted();
        assertEquals(RingtoneSelectActivity.class.getName(), cut.getComponent().getClassName());
        // Each of the two hub clicks logs one Statistics line containing the main_func_click
        // operation.
        assertEquals(2, ShadowLog.getLogsForTag("Statistics").stream()
                .filter(l -> l.msg.contains("||main_func_click||")).count());
        // The count is read first, so only the rise by one is asserted; creating the picker from
        // the hub's intent raises the static counter and stores the same total in preferences.
        int entries = MainFuncActivity.getEnterCount();
        Robolectric.buildActivity(RingtoneSelectActivity.class, cut).create();
        assertEquals(entries + 1, MainFuncActivity.getEnterCount());
        assertEquals(entries + 1, PreferenceHelper.getInstance().getLong("key_app_enter_times", 0));
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void euConsentAgreedPostsTheResetAndReinits() {
        // Consent rules apply and no consent yet: start-up stopped the components.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, serviceState());
        launch();
        click(FirstSignatureDialog.class, R.id.btn_gdpr_agree);
        click(GdprAgreeDialog.class, R.id.btn_gdpr_agree);
        // Consent turns the components back on, stores the current version code as the one
        // consented under, and lets the routing go on to the guide.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, serviceState());
        assertEquals(InstallInfo.getVersionCode(app), PreferenceHelper.getInstance().getInt("last_version_code_gdpr", 0));
        assertTrue(GdprManager.isConsentGranted());
        assertEquals(GuideActivity.class.getName(), nextStarted().getComponent().getClassName());
        // The reinit then reaches post-init five seconds later, as a normal start does.
        idle(5000);
        assertTrue(app.isPostInited);
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void euConsentRefusedWipesTheDataAndFinishes() throws Exception {
        // A file in the ringtone folder shows whether refusing deletes the app's data.
        File song = new File(AppConfig.StoragePaths.ringtoneDir, "cut.mp3");
        song.getParentFile().mkdirs();
        assertTrue(song.createNewFile());
        Activity index = launch();
        // Refusing takes three dialogs: the first signature dialog, the second, then the warning,
        // and the data is gone after the warning's disagree while the index stays open.
        click(FirstSignatureDialog.class, R.id.btn_gdpr_disagree);
        click(SecondSignatureDialog.class, R.id.btn_gdpr_disagree);
        click(GdprWarningDialog.class, R.id.btn_gdpr_disagree);
        assertFalse(song.exists());
        assertFalse(index.isFinishing());
        // The warning dialog is still showing, and its agree button then finishes the index
        // without starting any activity.
        click(GdprWarningDialog.class, R.id.btn_gdpr_agree);
        assertTrue(index.isFinishing());
        assertNull(nextStarted());
    }

    /**
     * Takes the launcher intent from the package manager, so the test fails if the manifest's
     * launcher is not IndexActivity, then creates, starts and resumes it and drains the looper.
     */
    private Activity launch() {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(IndexActivity.class.getName(), intent.getComponent().getClassName());
        Activity index = Robolectric.buildActivity(IndexActivity.class, intent).setup().get();
        idle(0);
        return index;
    }

    /**
     * Each call pops one intent from the shadow application's queue and returns null once every
     * started activity has been read.
     */
    private Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * Service1 is the component sampled for whether the start switched the components on or off.
     */
    private int serviceState() {
        return app.getPackageManager().getComponentEnabledSetting(new ComponentName(app, Service1.class));
    }

    /**
     * Asserts that the latest dialog has exactly the expected class and is showing before
     * clicking, so a dialog that never appears fails here instead of at a later assert.
     */
    private static void click(Class<? extends Dialog> type, int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(type, dialog.getClass());
        assertTrue(dialog.isShowing());
        dialog.findViewById(id).performClick();
        idle(0);
    }

    /**
     * Moves the main looper's clock forward by millis and runs every task due by then; zero runs
     * only what is already due.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
