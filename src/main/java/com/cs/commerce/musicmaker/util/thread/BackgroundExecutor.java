package com.cs.commerce.musicmaker.util.thread;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The app's one place for running work off the main thread and posting back to it.
 * <ul>
 * <li>execute / executeTask / runInBackground: a shared pool; tasks run in parallel.</li>
 * <li>executeQueued / executeSerially: one worker thread; tasks run one after another in order.</li>
 * <li>post / postToMain / runOnMainThread, postDelayed / runDelayed, removeCallbacks: the main
 * thread's Handler.</li>
 * <li>cancel / cancelTask: drops every pending run of a Runnable, background or main thread. A
 * task that is already running is not interrupted.</li>
 * </ul>
 * The executors and the Handler are created by init(), or on first use if init() has not run.
 */
public class BackgroundExecutor {

    private static ThreadPoolExecutor sPool;
    private static ThreadPoolExecutor sSerial;
    private static Handler sMainHandler;

    /**
     * Background runs not yet started, by the Runnable they were asked for.
     */
    private static final Map<Runnable, List<Task>> sPending = new HashMap<>();

    public static synchronized void init() {
        if (sPool == null) {
            sPool = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60L, TimeUnit.SECONDS,
                    new SynchronousQueue<Runnable>(), new NamedThreadFactory("BackgroundExecutor-pool-"));
        }
        if (sSerial == null) {
            sSerial = new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS,
                    new LinkedBlockingQueue<Runnable>(), new NamedThreadFactory("BackgroundExecutor-serial-"));
        }
        if (sMainHandler == null) {
            sMainHandler = new Handler(Looper.getMainLooper());
        }
    }

    public static void execute(Runnable runnable) {
        execute(runnable, null);
    }

    /**
     * @param name the thread's name while the task runs; null keeps the worker's own name
     */
    public static void execute(Runnable runnable, String name) {
        submit(pool(), runnable, name);
    }

    public static void executeTask(Runnable runnable) {
        execute(runnable, null);
    }

    public static void runInBackground(Runnable runnable) {
        execute(runnable, null);
    }

    public static void executeSerially(Runnable runnable) {
        submit(serial(), runnable, null);
    }

    public static void executeQueued(Runnable runnable) {
        executeSerially(runnable);
    }

    /**
     * Drops the runs of this Runnable that have not started yet, in the background executors and
     * on the main thread's queue.
     */
    public static void cancel(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        List<Task> tasks;
        synchronized (sPending) {
            tasks = sPending.remove(runnable);
        }
        if (tasks != null) {
            for (Task task : tasks) {
                task.executor.remove(task);
            }
        }
        mainHandler().removeCallbacks(runnable);
    }

    public static void cancelTask(Runnable runnable) {
        cancel(runnable);
    }

    public static void post(Runnable runnable) {
        mainHandler().post(runnable);
    }

    public static void postToMain(Runnable runnable) {
        post(runnable);
    }

    public static void runOnMainThread(Runnable runnable) {
        post(runnable);
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        mainHandler().postDelayed(runnable, delayMillis);
    }

    public static void runDelayed(Runnable runnable, long delayMillis) {
        postDelayed(runnable, delayMillis);
    }

    public static void removeCallbacks(Runnable runnable) {
        mainHandler().removeCallbacks(runnable);
    }

    private static void submit(ThreadPoolExecutor executor, Runnable runnable, String name) {
        Task task = new Task(executor, runnable, name);
        synchronized (sPending) {
            List<Task> tasks = sPending.get(runnable);
            if (tasks == null) {
                tasks = new ArrayList<>();
                sPending.put(runnable, tasks);
            }
            tasks.add(task);
        }
        executor.execute(task);
    }

    private static synchronized ThreadPoolExecutor pool() {
        if (sPool == null) {
            init();
        }
        return sPool;
    }

    private static synchronized ThreadPoolExecutor serial() {
        if (sSerial == null) {
            init();
        }
        return sSerial;
    }

    private static synchronized Handler mainHandler() {
        if (sMainHandler == null) {
            init();
        }
        return sMainHandler;
    }

    /**
     * One asked-for run. It runs its Runnable only if it is still pending, so a cancel that comes
     * after the executor has picked it up still stops it.
     */
    private static final class Task implements Runnable {
        final ThreadPoolExecutor executor;
        final Runnable runnable;
        final String name;

        Task(ThreadPoolExecutor executor, Runnable runnable, String name) {
            this.executor = executor;
            this.runnable = runnable;
            this.name = name;
        }

        @Override
        public void run() {
            synchronized (sPending) {
                List<Task> tasks = sPending.get(runnable);
                if (tasks == null || !tasks.remove(this)) {
                    return;
                }
                if (tasks.isEmpty()) {
                    sPending.remove(runnable);
                }
            }
            Thread thread = Thread.currentThread();
            String oldName = thread.getName();
            if (name != null) {
                thread.setName(name);
            }
            try {
                runnable.run();
            } finally {
                thread.setName(oldName);
            }
        }
    }

    private static final class NamedThreadFactory implements ThreadFactory {
        private final String prefix;
        private final AtomicInteger count = new AtomicInteger(1);

        NamedThreadFactory(String prefix) {
            this.prefix = prefix;
        }

        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, prefix + count.getAndIncrement());
            thread.setDaemon(true);
            return thread;
        }
    }
}
