package com.cs.bd.gdpr.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.cs.bd.commerce.util.Machine;
import com.cs.bd.gdpr.core.GdprConfig;
import com.cs.bd.gdpr.core.GdprListeners;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the maker's consent SDK GdprHelper (not available here). It decides from the
 * device's country (SIM, else network, else locale) whether consent rules apply: they do in the
 * EU/EEA countries. It keeps the consent state in its own preferences file: 0 not given yet,
 * 1 given (reset() after the user agreed). Where the rules don't apply consent counts as given.
 */
public class GdprHelper {

    private static final String TAG = "GdprSdk";
    private static final String PREFS = "gdpr_sdk";
    private static final String KEY_STATE = "consent_state";
    private static final int STATE_NOT_GIVEN = 0;
    private static final int STATE_GRANTED = 1;

    /** EU member states plus Iceland, Liechtenstein and Norway (EEA). */
    private static final Set<String> EEA_COUNTRIES = new HashSet<>(Arrays.asList(
            "AT", "BE", "BG", "HR", "CY", "CZ", "DK", "EE", "FI", "FR", "DE", "GR", "HU", "IE",
            "IT", "LV", "LT", "LU", "MT", "NL", "PL", "PT", "RO", "SK", "SI", "ES", "SE",
            "IS", "LI", "NO"));

    private static GdprHelper sInstance;

    private final List<GdprListeners.StateListener> mStateListeners = new CopyOnWriteArrayList<>();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private Context mContext;
    private GdprListeners.ResultListener mResultListener;
    private boolean mInitialized;
    private boolean mGdprApplies;

    public static synchronized GdprHelper getInstance() {
        if (sInstance == null) {
            sInstance = new GdprHelper();
        }
        return sInstance;
    }

    /** Decides whether consent rules apply here, then tells the result listener, if one is set. */
    public void init(Context context, GdprConfig config) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        String country = getCountry(mContext);
        mGdprApplies = EEA_COUNTRIES.contains(country);
        mInitialized = true;
        Log.d(TAG, "init product " + config.getProductId() + ": country=" + country
                + ", rules apply=" + mGdprApplies + ", consent state=" + getConsentState()
                + ", app asks for consent=" + config.isShowConsent()
                + ", auto request=" + config.isAutoRequest());
        GdprListeners.ResultListener listener = mResultListener;
        if (listener != null) {
            listener.onResult(mGdprApplies);
        }
    }

    /** Called at once when init is already done, otherwise when it is. */
    public void setResultListener(GdprListeners.ResultListener listener) {
        mResultListener = listener;
        if (mInitialized && listener != null) {
            listener.onResult(mGdprApplies);
        }
    }

    public int getConsentState() {
        if (!mGdprApplies) {
            return STATE_GRANTED;
        }
        return prefs().getInt(KEY_STATE, STATE_NOT_GIVEN);
    }

    public boolean isConsentGranted() {
        return getConsentState() == STATE_GRANTED;
    }

    /** True where consent rules apply: withdrawing consent there deletes the user's data. */
    public boolean shouldShowWarning() {
        return mGdprApplies;
    }

    /** The user agreed again: consent counts as given from now on. */
    public void reset() {
        prefs().edit().putInt(KEY_STATE, STATE_GRANTED).apply();
    }

    /**
     * Asks for the consent state; the answer reaches the listener once, on the main thread, unless
     * it was removed before.
     */
    public void addStateListener(final GdprListeners.StateListener listener) {
        mStateListeners.add(listener);
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mStateListeners.remove(listener)) {
                    listener.onStateChanged(0, mGdprApplies);
                }
            }
        });
    }

    public void removeStateListener(GdprListeners.StateListener listener) {
        mStateListeners.remove(listener);
    }

    private SharedPreferences prefs() {
        return mContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static String getCountry(Context context) {
        return Machine.getCountry(context).toUpperCase(Locale.US);
    }
}
