package com.google.android.gms.ads.identifier;

import android.content.Context;

import java.io.IOException;

/**
 * Plain stand-in for Google Play services' AdvertisingIdClient (play-services is not added here):
 * Google Play services are absent, so asking for the advertising id fails as it does on a device
 * without them.
 */
public class AdvertisingIdClient {

    public static Info getAdvertisingIdInfo(Context context) throws IOException {
        throw new IOException("Google Play services are not available");
    }

    /** The advertising id and its settings. */
    public static final class Info {
        private final String mId;

        public Info(String id) {
            mId = id;
        }

        public String getId() {
            return mId;
        }
    }
}
