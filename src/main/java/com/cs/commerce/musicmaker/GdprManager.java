/*
 * Static wrapper over the GdprHelper singleton. init configures consent with a product id and
 * decides whether the consent prompt is shown. Results go to one ConsentCallback, and state
 * changes go to ConsentListeners. Each listener is wrapped so that the same listener can be
 * removed again.
 */
package com.cs.commerce.musicmaker;

import android.content.Context;

import com.cs.bd.gdpr.core.GdprConfig;
import com.cs.bd.gdpr.core.GdprListeners;
import com.cs.bd.gdpr.helper.GdprHelper;
import com.cs.commerce.musicmaker.base.InstallInfo;
import com.cs.commerce.musicmaker.module.pref.PreferenceHelper;

public class GdprManager {
    /**
     * Shows consent only for an existing user with no true "key_gdpr_has_run" preference. For
     * example, an existing user without that key gets true, and a new user gets false whatever the
     * preference holds. Must run before the other methods use GdprHelper.
     */
    public static final void init(Context context) {
        boolean showConsent = false;
        if (!InstallInfo.getInstance().isNewUser() &&
                !PreferenceHelper.getPreferences().getBoolean("key_gdpr_has_run", false)) {
            showConsent = true;
        }
        GdprConfig initConfig = new GdprConfig();
        initConfig.setProductId(262);
        initConfig.setShowConsent(showConsent);
        initConfig.setAutoRequest(true);
        GdprHelper.getInstance().init(context, initConfig);
    }

    /**
     * A null callback is accepted; results are then dropped inside the listener.
     */
    public static void setConsentCallback(final ConsentCallback callback) {
        GdprHelper.getInstance().setResultListener(new GdprListeners.ResultListener() {
            @Override
            public void onResult(boolean isGranted) {
                if (callback != null) {
                    callback.onConsentResult(isGranted);
                }
            }
        });
    }

    public static int getConsentState() {
        return GdprHelper.getInstance().getConsentState();
    }

    public static void reset() {
        GdprHelper.getInstance().reset();
    }

    public static void addConsentListener(final ConsentListener listener) {
        GdprHelper.getInstance().addStateListener(new ConsentStateListener(listener));
    }

    public static void removeConsentListener(final ConsentListener listener) {
        // Equal to the wrapper addConsentListener registered for the same listener.
        GdprHelper.getInstance().removeStateListener(new ConsentStateListener(listener));
    }

    /**
     * Hands the SDK's state on to a ConsentListener. Wrappers of the same listener are equal, so
     * the SDK can remove the one that was added.
     */
    private static class ConsentStateListener implements GdprListeners.StateListener {
        private final ConsentListener listener;

        ConsentStateListener(ConsentListener listener) {
            this.listener = listener;
        }

        @Override
        public void onStateChanged(int state, boolean isGranted) {
            if (listener != null) {
                listener.onConsentChanged(state, isGranted);
            }
        }

        @Override
        public boolean equals(Object object) {
            // Compares the wrapped listeners by identity, not by their own equals, which keeps
            // this consistent with hashCode.
            return object instanceof ConsentStateListener
                    && ((ConsentStateListener) object).listener == listener;
        }

        @Override
        public int hashCode() {
            // identityHashCode matches the == test in equals; wrappers of a null listener are
            // equal and hash to 0.
            return System.identityHashCode(listener);
        }
    }

    public interface ConsentListener {
        void onConsentChanged(int state, boolean isGranted);
    }

    /**
     * Read by AppApplication.handleGDPR to confirm a grant.
     */
    public static boolean isConsentGranted() {
        return GdprHelper.getInstance().isConsentGranted();
    }

    public interface ConsentCallback {
        void onConsentResult(boolean isGranted);
    }
}
