/*
 * Counts the device's CPU cores by listing the entries named cpu followed by digits under the
 * sysfs CPU directory, keeping the count in a static field, and hides the soft keyboard for an
 * activity's window.
 */
package com.cs.commerce.musicmaker.util;

import android.app.Activity;
import android.view.inputmethod.InputMethodManager;

import java.io.File;
import java.io.FilenameFilter;
import java.util.regex.Pattern;

public class DeviceUtil {

    /**
     * -1 marks the count as not yet read. Only a value above zero is served from the cache, so a
     * listing with no matching entries stores 0 and the directory is read again on the next call.
     */
    private static int cpuCoreCount = -1;

    public static int getCpuCoreCount() {
        if (cpuCoreCount > 0) {
            return cpuCoreCount;
        }
        try {
            // Get directory containing CPU info
            File dir = new File("/sys/devices/system/cpu/");

            // Filter to only list the devices we care about
            final Pattern pattern = Pattern.compile("cpu[0-9]+");
            String[] files = dir.list(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String filename) {
                    return pattern.matcher(filename).matches();
                }
            });

            // Return the number of cores (virtual CPU devices)
            cpuCoreCount = files != null ? files.length : 1;
        } catch(Throwable t) {
            cpuCoreCount = 1;
        }
        return cpuCoreCount;
    }

    public static void hideSoftKeyboard(final Activity activity) {
        InputMethodManager imm = (InputMethodManager)activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        if(imm != null) {
            imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
        }
    }

}
