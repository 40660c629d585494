package com.cs.commerce.musicmaker.module.gdpr;

import android.app.Activity;

import com.cs.commerce.musicmaker.module.chargelocker.ChargeLockerManager;
import com.cs.commerce.musicmaker.module.index.IndexActivity;
import com.cs.commerce.musicmaker.util.MusicUtil;
import com.cs.commerce.processdaemon.DaemonHelper;

/**
 * The app's reaction to the user's consent decision in the consent dialogs. The consent SDK
 * itself is wrapped by GdprManager.
 */
public class GdprHelper {

    /**
     * Consent given: the SDKs were already started by the ResetEvent (AppApplication), so the
     * launcher goes on into the app. Consent revoked: the parts that run only with consent (daemon,
     * background receivers and services, charge locker) are stopped.
     */
    public static void handleConsent(Activity activity, boolean granted) {
        if (granted) {
            if (activity instanceof IndexActivity) {
                ((IndexActivity) activity).enterApp();
            }
        } else {
            DaemonHelper.stopDaemon(activity);
            MusicUtil.setReceiversEnabled(false);
            ChargeLockerManager.setLockerSwitch(activity, false);
        }
    }
}
