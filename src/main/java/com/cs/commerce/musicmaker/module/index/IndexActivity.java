package com.cs.commerce.musicmaker.module.index;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.cs.commerce.musicmaker.GdprManager;
import com.cs.commerce.musicmaker.base.InstallInfo;
import com.cs.commerce.musicmaker.module.guide.settings.GuideSettings;
import com.cs.commerce.musicmaker.module.guide.view.GuideActivity;
import com.cs.commerce.musicmaker.module.main.view.MainFuncActivity;
import com.cs.commerce.musicmaker.module.ringtone.view.ui.FirstSignatureDialog;

import java.lang.ref.WeakReference;

/**
 * Launcher. On a first start where the consent rules apply, the consent dialogs come first.
 * Then, while the guide has not been shown, it opens the guide and stays below it until
 * onGuideFinished(); otherwise it opens the main hub and closes.
 */
public class IndexActivity extends Activity {

    private static WeakReference<IndexActivity> sInstance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sInstance = new WeakReference<>(this);
        if (InstallInfo.isFirstLaunch()) {
            // The consent SDK answers on the main thread whether consent rules apply here.
            GdprManager.addConsentListener(new GdprManager.ConsentListener() {
                @Override
                public void onConsentChanged(int state, boolean isGdprOrCcpa) {
                    if (isFinishing()) {
                        return;
                    }
                    if (isGdprOrCcpa) {
                        FirstSignatureDialog.create(IndexActivity.this).show();
                    } else {
                        enterApp();
                    }
                }
            });
        } else {
            enterApp();
        }
    }

    /**
     * Also called by module.gdpr.GdprHelper once consent is given.
     */
    public void enterApp() {
        if (!new GuideSettings(this).isGuideShown()) {
            startActivity(new Intent(this, GuideActivity.class));
        } else {
            startActivity(new Intent(this, MainFuncActivity.class));
            finish();
        }
    }

    /**
     * The guide has opened the app's main screen: the launcher below it closes.
     */
    public static void onGuideFinished() {
        IndexActivity activity = sInstance != null ? sInstance.get() : null;
        if (activity != null) {
            activity.finish();
        }
    }

    /**
     * Consent was revoked and the app's data cleared (GdprWarningDialog): the app closes.
     */
    public void onGdprFinished() {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (sInstance != null && sInstance.get() == this) {
            sInstance = null;
        }
    }
}
