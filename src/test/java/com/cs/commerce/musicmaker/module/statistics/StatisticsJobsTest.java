/*
 * Robolectric tests that count statistics records by reading log lines tagged "Statistics".
 * Protocol 101 records operations, and protocol 102 records the daily counts, three per upload.
 * The app start sends both kinds on its own. A second upload on the same day adds nothing, while
 * moving the last upload time back one day lets three more through.
 */
package com.cs.commerce.musicmaker.module.statistics;

import static com.cs.commerce.musicmaker.FreshProcessApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.cs.commerce.datastatistic.DataBoxHelper;
import com.cs.commerce.musicmaker.FreshProcessApp;
import com.cs.commerce.musicmaker.util.DateUtil;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

/** Operation and daily statistics, as the statistics stand-in logs them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = FreshProcessApp.class)
public class StatisticsJobsTest {

    /** The records of one protocol ("101 ", "102 ") the statistics stand-in has received. */
    private static long records(String prefix) {
        // Counts the log lines tagged "Statistics" whose message starts with the prefix. For
        // example, "102 " counts every 102 record, whatever follows it.
        return ShadowLog.getLogsForTag("Statistics").stream().filter(log -> log.msg.startsWith(prefix)).count();
    }

    @Test
    public void startReportsItsNetworkAndSendsTheDaysCounts() throws Exception {
        // The network record is counted at once, while the three daily counts arrive later and
        // must be waited for.
        assertEquals(1, records("101 200||cold_page_net||"));
        waitFor(() -> records("102 ") == 3);
        assertEquals(1, records("102 200||song_num_local||"));
        assertEquals(1, records("102 200||cutted_ring_num||"));
        assertEquals(1, records("102 200||theme_switch||2||"));
        // A successful upload stores today as the last upload time.
        long last = new DataBoxHelper(RuntimeEnvironment.getApplication()).getLastUploadTime();
        assertTrue(DateUtil.isSameDay(last, System.currentTimeMillis()));
    }

    @Test
    public void dailyCountsGoUpOncePerGmt8Day() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        waitFor(() -> records("102 ") == 3);
        // A second call on the same day sends nothing, so the count stays at three.
        StatisticsUploader.uploadDailyStatistics(app);
        assertEquals(3, records("102 "));

        // Setting the last upload one day back lets the next call send three more, for a total of
        // six.
        new DataBoxHelper(app).setLastUploadTime(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(1));
        StatisticsUploader.uploadDailyStatistics(app);
        waitFor(() -> records("102 ") == 6);
    }
}
