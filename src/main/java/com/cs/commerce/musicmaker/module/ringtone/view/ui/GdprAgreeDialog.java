/*
 * Shows a full-screen consent dialog whose button records the user's acceptance. A click runs
 * onAgree, which resets consent state, marks the first run as done in preferences and passes an
 * accepted consent to GdprHelper. The dialog then closes and posts two IntEvents on the default
 * EventBus for subscribers elsewhere.
 */
package com.cs.commerce.musicmaker.module.ringtone.view.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.cs.commerce.musicmaker.GdprManager;
import com.cs.commerce.musicmaker.R;
import com.cs.commerce.musicmaker.module.event.IntEvent;
import com.cs.commerce.musicmaker.module.event.ResetEvent;
import com.cs.commerce.musicmaker.module.gdpr.GdprHelper;
import com.cs.commerce.musicmaker.module.pref.PreferenceHelper;

import org.greenrobot.eventbus.EventBus;

public class GdprAgreeDialog extends ActivityDialog implements View.OnClickListener {

    /**
     * Builds a new dialog on every call and keeps the latest one in the static field, so two calls
     * give two separate dialogs.
     */
    public static synchronized GdprAgreeDialog getInstance(Activity activity) {
        instance = new GdprAgreeDialog(activity);
        return instance;
    }

    private static GdprAgreeDialog instance;

    private Button agreeButton;
    private Activity activity;

    private GdprAgreeDialog(Activity activity) {
        super(activity);
        
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_signature_granted, null);

        setContentView(view, new ViewGroup.MarginLayoutParams(
                ViewGroup.MarginLayoutParams.MATCH_PARENT,
                ViewGroup.MarginLayoutParams.MATCH_PARENT));

        agreeButton = (Button) view.findViewById(R.id.btn_gdpr_agree);

        bindListeners();
    }

    private void bindListeners() {
        agreeButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.equals(agreeButton)) {
            onAgree();
        }
        // Dismissal and both events follow any click, not just the agree button, and IntEvent(0)
        // is always posted before IntEvent(1).
        dismiss();
        EventBus.getDefault().post(new IntEvent(0));
        EventBus.getDefault().post(new IntEvent(1));
    }

    public boolean onAgree() {
        EventBus.getDefault().post(new ResetEvent());
        GdprManager.reset();
        // commit writes the flag synchronously, so it is stored before handleConsent runs.
        PreferenceHelper.getEditor().putBoolean("key_gdpr_has_run", true).commit();
        GdprHelper.handleConsent(activity, true);
        // The result is always false.
        return false;
    }
}
