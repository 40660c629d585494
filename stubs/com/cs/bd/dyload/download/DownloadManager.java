package com.cs.bd.dyload.download;

import android.content.Context;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the maker's download SDK DownloadManager (not available here): creates
 * DownloadTasks and runs them, three at a time, on its worker threads.
 */
public class DownloadManager {

    private static DownloadManager sInstance;

    private final Context mContext;
    private final AtomicLong mNextId = new AtomicLong(System.currentTimeMillis());
    final ExecutorService mExecutor;

    private DownloadManager(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        final AtomicInteger count = new AtomicInteger();
        mExecutor = Executors.newFixedThreadPool(3, new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "download-" + count.incrementAndGet());
                t.setDaemon(true);
                return t;
            }
        });
    }

    public static synchronized DownloadManager getsInstance(Context context) {
        if (sInstance == null) {
            sInstance = new DownloadManager(context);
        }
        return sInstance;
    }

    /** A new task for the URL, with an id unique in this process; start it with task.start. */
    public DownloadTask create(String url) {
        return new DownloadTask(this, mContext, mNextId.getAndIncrement(), url);
    }
}
