/*
 * init makes this object the default uncaught-exception handler and remembers the handler it
 * replaces. On a crash it writes one log file of the time, package, thread name and stack trace,
 * and then passes the crash to the remembered handler, if there was one, so the usual crash
 * handling still runs.
 */
package com.cs.commerce.musicmaker.module.crash;

import android.content.Context;

import com.cs.commerce.musicmaker.AppConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Uncaught-exception handler: writes the trace of a crash to a file in
 * AppConfig.StoragePaths.logDir and then hands the crash on to the handler that was installed
 * before it.
 */
public class CrashHelper implements Thread.UncaughtExceptionHandler {

    private Context mContext;
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    /**
     * Has an effect only when called before a crash. The handler installed at this moment is the
     * one crashes are passed to.
     */
    public void init(Context context) {
        mContext = context;
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // Any failure while writing the log, even an Error, is caught so it cannot keep the crash
        // from reaching the previous handler.
        try {
            saveCrashLog(thread, ex);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }

    private void saveCrashLog(Thread thread, Throwable ex) throws Exception {
        File dir = new File(AppConfig.StoragePaths.logDir);
        // If the directory cannot be made, no log is written, but the crash is still forwarded.
        if (!dir.exists() && !dir.mkdirs()) {
            return;
        }
        // One Date feeds both the file name and the first line, so the two show the same moment.
        Date now = new Date();
        String name = "crash_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(now) + ".log";
        PrintWriter writer = new PrintWriter(new FileOutputStream(new File(dir, name)));
        try {
            writer.println(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(now));
            if (mContext != null) {
                writer.println("package: " + mContext.getPackageName());
            }
            writer.println("thread: " + thread.getName());
            ex.printStackTrace(writer);
        } finally {
            // Closing in finally flushes the PrintWriter's buffer before the process goes down.
            writer.close();
        }
    }
}
