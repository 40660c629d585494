package com.cs.utils.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.cs.bd.commerce.util.LogUtils;
import com.cs.utils.net.response.HttpResponse;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the maker's net SDK engine com.cs.utils.net.a_2 (obfuscated name, not available
 * here): sends requests (com.cs.utils.net.d.a) over HttpURLConnection on a pool of worker threads.
 * a(int) sets the number of threads, a(request) queues a request.
 */
public class a_2 {

    /** No network connection. */
    public static final int ERROR_NO_NETWORK = -1;
    /** Connecting or reading failed. */
    public static final int ERROR_IO = -2;
    /** The server did not answer in time. */
    public static final int ERROR_TIMEOUT = -3;

    private static final String TAG = "NetEngine";
    private static final int CONNECT_TIMEOUT = 15000;
    private static final int READ_TIMEOUT = 30000;

    private final Context mContext;
    private final ThreadPoolExecutor mExecutor;

    public a_2(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        final AtomicInteger count = new AtomicInteger();
        mExecutor = new ThreadPoolExecutor(2, 2, 60, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "net-engine-" + count.incrementAndGet());
                t.setDaemon(true);
                return t;
            }
        });
        mExecutor.allowCoreThreadTimeOut(true);
    }

    /** Sets how many requests run at once (at least 1). */
    public void a(int threadCount) {
        int n = Math.max(1, threadCount);
        if (n > mExecutor.getMaximumPoolSize()) {
            mExecutor.setMaximumPoolSize(n);
            mExecutor.setCorePoolSize(n);
        } else {
            mExecutor.setCorePoolSize(n);
            mExecutor.setMaximumPoolSize(n);
        }
    }

    /** Queues the request; its hooks are called on a worker thread. */
    public void a(final com.cs.utils.net.d.a request) {
        if (request == null) {
            return;
        }
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                execute(request);
            }
        });
    }

    @SuppressWarnings("deprecation")
    private void execute(com.cs.utils.net.d.a request) {
        request.onRequestStart();
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
        if (info == null || !info.isConnected()) {
            request.onRequestException(ERROR_NO_NETWORK, "no network");
            return;
        }
        boolean post = request.getProtocol() == com.cs.utils.net.d.a.PROTOCOL_POST;
        String url = post ? request.getUrl().toString() : request.getAllUrl();
        LogUtils.d(TAG, (post ? "POST " : "GET ") + url);
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(CONNECT_TIMEOUT);
            conn.setReadTimeout(READ_TIMEOUT);
            for (Map.Entry<String, String> header : request.getHeader().entrySet()) {
                conn.setRequestProperty(header.getKey(), header.getValue());
            }
            if (post) {
                byte[] body = request.encodeParams().getBytes("UTF-8");
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                conn.setFixedLengthStreamingMode(body.length);
                OutputStream out = conn.getOutputStream();
                try {
                    out.write(body);
                } finally {
                    out.close();
                }
            }
            int status = conn.getResponseCode();
            if (status / 100 != 2) {
                request.onRequestException(status, conn.getResponseMessage());
                return;
            }
            byte[] body = readAll(conn.getInputStream());
            LogUtils.d(TAG, "HTTP " + status + ", " + body.length + " bytes from " + url);
            request.onRequestFinish(new HttpResponse(body));
        } catch (SocketTimeoutException e) {
            request.onRequestException(ERROR_TIMEOUT, e.toString());
        } catch (IOException e) {
            request.onRequestException(ERROR_IO, e.toString());
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
