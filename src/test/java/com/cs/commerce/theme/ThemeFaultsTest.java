package com.cs.commerce.theme;

import static com.cs.commerce.musicmaker.FreshProcessApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.os.Looper;
import android.view.View;

import com.cs.commerce.incomecall.R;
import com.cs.commerce.incomecall.theme.ThemeApkManager;
import com.cs.commerce.theme.config.SharedThemeConfig;
import com.cs.commerce.theme.controller.ThemeDownloadController;
import com.cs.commerce.theme.database.IncomeCallThemeDao;
import com.cs.commerce.theme.download.ThemeDownloader;
import com.cs.commerce.theme.view.InComeCallThemeActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The rules and error paths the theme jobs rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class ThemeFaultsTest extends ThemeScreens {

    /** Fault: the old store rows were deleted by their row id, so each fetch added the list again. */
    @Test
    public void aNewFetchReplacesTheStoredThemes() throws Exception {
        openPicker();
        SharedThemeConfig.getInstance(app).setLastFetchTime(
                System.currentTimeMillis() - AlarmManager.INTERVAL_HOUR * 9);
        openPicker();
        assertEquals("Ocean:1001:1 Forest:1002:1 ", storedThemes());

        // The next start within eight hours shows the stored list once.
        newProcess();
        openPicker();
    }

    /**
     * Faults: the choices were stored through put forms the preferences lack, and the store list
     * was asked and read through calls the net code lacks. Both outlive the process.
     */
    @Test
    public void theChoicesAndTheStoreListOutliveTheProcess() throws Exception {
        InComeCallThemeActivity picker = openPicker();
        click(switchBox(picker));
        click(page(picker, 1).findViewById(R.id.tv_apply));

        newProcess();
        picker = openPicker();
        assertTrue(switchBox(picker).isChecked());
        assertEquals(app.getString(R.string.theme_show_btn_using), text(page(picker, 1), R.id.tv_apply));
        assertEquals(View.VISIBLE, cover(page(picker, 3)).getVisibility());
    }

    /** Fault: a failed download reached the page from the download's thread. */
    @Test
    public void aFailedDownloadOffersTheDownloadAgain() {
        // The download can't write its file.
        assertTrue(new File(ThemeDownloader.CACHE_DIR + "Ocean.apk").mkdirs());
        InComeCallThemeActivity picker = openPicker();
        View ocean = page(picker, 2);
        click(ocean.findViewById(R.id.tv_apply));
        waitFor(() -> ocean.findViewById(R.id.tv_tips).getVisibility() == View.VISIBLE);
        assertEquals(R.drawable.theme_show_tips_image,
                shadowOf(ocean.findViewById(R.id.tv_tips_image).getBackground()).getCreatedFromResId());
        assertEquals("Ocean:1001:1 Forest:1002:1 ", storedThemes());
        assertEquals(ThemeApkManager.getDefaultThemeApkPath(app),
                SharedThemeConfig.getInstance(app).getSelectedThemePath());
    }

    /** Fault: a finished download the downloader never started was reported with no theme. */
    @Test
    public void aFinishedDownloadOfAnotherTaskIsIgnored() {
        SharedThemeConfig.getInstance(app).setWantSelectThemePath(OCEAN_APK);
        new ThemeDownloader(app, ThemeDownloadController.getInstance(app)).notifyComplete(42);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(OCEAN_APK, SharedThemeConfig.getInstance(app).getWantSelectThemePath());
    }

    /** A downloaded theme whose file lacks the theme's images is deleted and offered again. */
    @Test
    public void aBrokenThemeFileIsDeletedAndOfferedAgain() throws Exception {
        openPicker();
        String forestApk = ThemeDownloader.THEME_DIR + "Forest.apk";
        IncomeCallThemeDao.getInstance(app).updateThemeStatus(1002, 3, -1);
        new File(ThemeDownloader.THEME_DIR).mkdirs();
        try (FileOutputStream out = new FileOutputStream(forestApk)) {
            out.write("not an apk".getBytes());
        }
        SharedThemeConfig.getInstance(app).setSelectedThemePath(forestApk);

        newProcess();
        View forest = page(openPicker(), 3);
        assertEquals(View.VISIBLE, cover(forest).getVisibility());
        waitFor(() -> !new File(forestApk).exists()
                && "Ocean:1001:1 Forest:1002:1 ".equals(storedThemes()));
        assertEquals(ThemeApkManager.getDefaultThemeApkPath(app),
                SharedThemeConfig.getInstance(app).getSelectedThemePath());
    }
}
