package com.cpcphone.abtestcenter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.cs.utils.net.a_2;
import com.cs.utils.net.response.HttpResponse;

import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;
import java.net.URLEncoder;

/**
 * Stand-in for the maker's A/B config SDK AbtestCenterService (obfuscated member names, not
 * available here). It asks the config server for the configs of the given sids,
 * GET &lt;host&gt;abtest/config?sid=..&amp;cid=..&amp;cid2=..&amp;cversion=..&amp;local=..&amp;user_from=..
 * &amp;utm_source=..&amp;entrance=..&amp;cdays=..&amp;aid=..&amp;user=.., and hands the body
 * (<code>{"success":true,"datas":{"infos":{...,"cfgs":[...]}}}</code>) to its callback. The host
 * is the system property "abtest_host", else the app's string resource named "abtest_host".
 */
public class AbtestCenterService {

    private static final String TAG = "AbtestCenter";
    private static final String HOST_SETTING = "abtest_host";
    private static boolean sLog;
    private static a_2 sEngine;

    private final Context mContext;
    private final String mQuery;

    private AbtestCenterService(Context context, String query) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mQuery = query;
    }

    /** Switches the SDK's log on or off. */
    public static void a(boolean enableLog) {
        sLog = enableLog;
    }

    /**
     * Sends the request; the callback gets the body, or the HTTP status, or the failure. Throws
     * IllegalStateException when no host is set and URISyntaxException for a bad host.
     */
    public void a(final a callback) throws URISyntaxException {
        String host = getHost(mContext);
        if (TextUtils.isEmpty(host)) {
            throw new IllegalStateException("no " + HOST_SETTING + " setting");
        }
        String url = host + (host.endsWith("/") ? "" : "/") + "abtest/config?" + mQuery;
        com.cs.utils.net.d.a request = new com.cs.utils.net.d.a(url) {
            @Override
            public void onRequestStart() {
                if (sLog) {
                    Log.d(TAG, "request " + getAllUrl());
                }
            }

            @Override
            public void onRequestFinish(HttpResponse response) {
                String body = new String((byte[]) response.getResult());
                if (sLog) {
                    Log.d(TAG, "response " + body);
                }
                callback.a(body);
            }

            @Override
            public void onRequestException(int errType, String reason) {
                if (sLog) {
                    Log.d(TAG, "failed " + errType + " " + reason);
                }
                if (errType > 0) {
                    callback.a(this, errType);
                } else {
                    callback.a(this, reason, errType);
                }
            }
        };
        engine(mContext).a(request);
    }

    /**
     * Records that the config of sid (abtest id, filter id) is now in use by product cid2.
     */
    public static void a(Context context, int cid2, int sid, int abtestId, int filterId) {
        Log.i(TAG, "config in use: cid2=" + cid2 + " sid=" + sid + " abtest_id=" + abtestId
                + " filter_id=" + filterId);
    }

    private static synchronized a_2 engine(Context context) {
        if (sEngine == null) {
            sEngine = new a_2(context);
        }
        return sEngine;
    }

    private static String getHost(Context context) {
        String host = System.getProperty(HOST_SETTING);
        if (TextUtils.isEmpty(host)) {
            int id = context.getResources().getIdentifier(HOST_SETTING, "string", context.getPackageName());
            if (id != 0) {
                host = context.getString(id);
            }
        }
        return host;
    }

    /** The outcome of a config request, called on a network thread. */
    public interface a {
        /** The server's body. */
        void a(String data);

        /** The server answered with this non-2xx status. */
        void a(com.cs.utils.net.d.a request, int responseCode);

        /** The request failed before an answer (negative a_2 error code). */
        void a(com.cs.utils.net.d.a request, String reason, int errorCode);
    }

    /** Collects the request parameters; a(Context) builds the service. */
    public static class Builder {

        /** Where in the product the request comes from. */
        public enum Entrance {
            MAIN_PACKAGE(1);

            final int value;

            Entrance(int value) {
                this.value = value;
            }
        }

        private int[] mSids = new int[0];
        private int mCid;
        private int mCid2;
        private int mVersionCode;
        private String mCountry = "";
        private int mUserFrom;
        private String mUtmSource = "";
        private Entrance mEntrance = Entrance.MAIN_PACKAGE;
        private int mCdays;
        private String mAndroidId = "";
        private int mUser;

        /** The config ids asked for. */
        public Builder a(int[] sids) {
            mSids = sids;
            return this;
        }

        /** The product id. */
        public Builder a(int cid) {
            mCid = cid;
            return this;
        }

        /** The second product id. */
        public Builder b(int cid2) {
            mCid2 = cid2;
            return this;
        }

        /** The app's version code. */
        public Builder c(int versionCode) {
            mVersionCode = versionCode;
            return this;
        }

        /** The country code. */
        public Builder a(String country) {
            mCountry = country;
            return this;
        }

        /** The buy-channel user type. */
        public Builder d(int userFrom) {
            mUserFrom = userFrom;
            return this;
        }

        /** The buy-channel code. */
        public Builder b(String utmSource) {
            mUtmSource = utmSource;
            return this;
        }

        public Builder a(Entrance entrance) {
            mEntrance = entrance;
            return this;
        }

        /** The number of days since install. */
        public Builder e(int cdays) {
            mCdays = cdays;
            return this;
        }

        /** The Android id. */
        public Builder c(String androidId) {
            mAndroidId = androidId;
            return this;
        }

        /** 2 for a new user, 1 for an old one. */
        public Builder f(int user) {
            mUser = user;
            return this;
        }

        public AbtestCenterService a(Context context) {
            StringBuilder sids = new StringBuilder();
            for (int sid : mSids) {
                if (sids.length() > 0) {
                    sids.append(',');
                }
                sids.append(sid);
            }
            String query = "sid=" + sids
                    + "&cid=" + mCid
                    + "&cid2=" + mCid2
                    + "&cversion=" + mVersionCode
                    + "&local=" + encode(mCountry)
                    + "&user_from=" + mUserFrom
                    + "&utm_source=" + encode(mUtmSource)
                    + "&entrance=" + mEntrance.value
                    + "&cdays=" + mCdays
                    + "&aid=" + encode(mAndroidId)
                    + "&user=" + mUser;
            return new AbtestCenterService(context, query);
        }

        private static String encode(String s) {
            try {
                return URLEncoder.encode(s == null ? "" : s, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
