package com.cs.bd.dyload.download;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the maker's download SDK DownloadTask (not available here): downloads one URL to a
 * file over HttpURLConnection and reports wait, start, connecting, connected, progress, complete,
 * stop and fail to its listeners.
 */
public class DownloadTask {

    /** Wi-Fi only was asked and the device is not on Wi-Fi. */
    private static final int ERROR_NOT_WIFI = 1;
    /** The server answered with a status other than 200. */
    private static final int ERROR_HTTP = 2;
    /** Connecting, reading or writing the file failed. */
    private static final int ERROR_IO = 3;

    private final DownloadManager mManager;
    private final Context mContext;
    private final long mId;
    private final String mUrl;
    private final List<IDownloadListener> mListeners = new CopyOnWriteArrayList<>();
    private boolean mOnlyWifi;
    private String mFilePath;
    private volatile long mDownloadedBytes;
    private volatile long mFileSize;
    private volatile boolean mRunning;
    private volatile boolean mStopped;

    DownloadTask(DownloadManager manager, Context context, long id, String url) {
        mManager = manager;
        mContext = context;
        mId = id;
        mUrl = url;
    }

    public DownloadTask setOnlyWifi(boolean onlyWifi) {
        mOnlyWifi = onlyWifi;
        return this;
    }

    public DownloadTask setFilePath(String filePath) {
        mFilePath = filePath;
        return this;
    }

    public String getUrl() {
        return mUrl;
    }

    public long getId() {
        return mId;
    }

    public String getFilePath() {
        return mFilePath;
    }

    public long getDownloadedBytes() {
        return mDownloadedBytes;
    }

    /** The size the server announced, or -1 before it is known or when it gave none. */
    public long getFileSize() {
        return mFileSize;
    }

    public void addListener(IDownloadListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removeListener(IDownloadListener listener) {
        mListeners.remove(listener);
    }

    /** Queues the download (once while it runs) and returns the task id. */
    public synchronized long start(Context context) {
        if (mRunning) {
            return mId;
        }
        mRunning = true;
        mStopped = false;
        mFileSize = -1;
        mDownloadedBytes = 0;
        for (IDownloadListener l : mListeners) {
            l.onDownloadWait(this);
        }
        mManager.mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                download();
            }
        });
        return mId;
    }

    /** Stops the download; the listeners get onDownloadStop. */
    public void stop(Context context) {
        mStopped = true;
    }

    @SuppressWarnings("deprecation")
    private void download() {
        try {
            if (mStopped) {
                notifyStop();
                return;
            }
            for (IDownloadListener l : mListeners) {
                l.onDownloadStart(this);
            }
            if (mOnlyWifi) {
                ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
                if (info == null || info.getType() != ConnectivityManager.TYPE_WIFI || !info.isConnected()) {
                    notifyFail(ERROR_NOT_WIFI, "not on wifi");
                    return;
                }
            }
            for (IDownloadListener l : mListeners) {
                l.onDownloadConnecting(this);
            }
            HttpURLConnection conn = (HttpURLConnection) new URL(mUrl).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            conn.setInstanceFollowRedirects(true);
            try {
                int status = conn.getResponseCode();
                if (status != HttpURLConnection.HTTP_OK) {
                    notifyFail(ERROR_HTTP, "HTTP " + status + " " + conn.getResponseMessage());
                    return;
                }
                mFileSize = conn.getContentLength();
                for (IDownloadListener l : mListeners) {
                    l.onDownloadConnected(this);
                }
                File file = new File(mFilePath);
                File parent = file.getParentFile();
                if (parent != null && !parent.exists()) {
                    parent.mkdirs();
                }
                InputStream in = conn.getInputStream();
                OutputStream out = new FileOutputStream(file);
                try {
                    byte[] buffer = new byte[16 * 1024];
                    int n;
                    int lastPercent = -1;
                    while ((n = in.read(buffer)) != -1) {
                        if (mStopped) {
                            break;
                        }
                        out.write(buffer, 0, n);
                        mDownloadedBytes += n;
                        float progress = mFileSize > 0 ? mDownloadedBytes * 100f / mFileSize : 0f;
                        if ((int) progress != lastPercent || mFileSize <= 0) {
                            lastPercent = (int) progress;
                            for (IDownloadListener l : mListeners) {
                                l.onDownloadProgress(this, progress);
                            }
                        }
                    }
                } finally {
                    in.close();
                    out.close();
                }
            } finally {
                conn.disconnect();
            }
            if (mStopped) {
                notifyStop();
                return;
            }
            if (mFileSize <= 0) {
                // The server gave no size: the size is what arrived, and 100 % is reported now.
                mFileSize = mDownloadedBytes;
                for (IDownloadListener l : mListeners) {
                    l.onDownloadProgress(this, 100f);
                }
            }
            for (IDownloadListener l : mListeners) {
                l.onDownloadComplete(this);
            }
        } catch (IOException e) {
            if (mStopped) {
                notifyStop();
            } else {
                notifyFail(ERROR_IO, e.toString());
            }
        } finally {
            mRunning = false;
        }
    }

    private void notifyStop() {
        for (IDownloadListener l : mListeners) {
            l.onDownloadStop(this);
        }
    }

    private void notifyFail(int code, String info) {
        for (IDownloadListener l : mListeners) {
            l.onDownloadFail(this, code, info);
        }
    }
}
