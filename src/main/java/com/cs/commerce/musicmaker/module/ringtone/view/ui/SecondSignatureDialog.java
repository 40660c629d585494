/*
 * Second step of the GDPR consent flow, opened when the first dialog's disagree is pressed. Agree
 * opens GdprAgreeDialog and stores key_gdpr_has_run. Disagree shows GdprWarningDialog when
 * GdprHelper asks for a warning; otherwise it calls GdprManager with no listener, finishes the
 * host activity and dismisses. It follows the same EventBus register and unregister cycle as the
 * first dialog and closes on IntEvent code 1.
 */
package com.cs.commerce.musicmaker.module.ringtone.view.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.cs.bd.gdpr.helper.GdprHelper;
import com.cs.commerce.musicmaker.GdprManager;
import com.cs.commerce.musicmaker.R;
import com.cs.commerce.musicmaker.module.event.IntEvent;
import com.cs.commerce.musicmaker.module.pref.PreferenceHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SecondSignatureDialog extends ActivityDialog implements View.OnClickListener {

    /**
     * Holds the dialog built by the latest create call, and it is the one the dismiss event acts
     * on.
     */
    private static SecondSignatureDialog instance;

    private Activity activity;
    private Button agreeButton;
    private TextView disagreeView;

    public static synchronized SecondSignatureDialog create(Activity context) {
        instance = new SecondSignatureDialog(context);
        return instance;
    }

    private SecondSignatureDialog(Activity context) {
        super(context);
        this.activity = context;
        // Pairs with the unregister in dismiss.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();
        View view = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.second_dialog_signature, null);
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(displayMetrics.widthPixels, displayMetrics.heightPixels);
        setContentView(view, params);

        agreeButton = (Button) view.findViewById(R.id.btn_gdpr_agree);
        disagreeView = (TextView) view.findViewById(R.id.btn_gdpr_disagree);

        bindListeners();
    }

    private void bindListeners() {
        agreeButton.setOnClickListener(this);
        disagreeView.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        if (v.equals(agreeButton)) {
            onAgreeClick();
        } else if (v.equals(disagreeView)) {
            onDisagreeClick();
        }
    }

    public boolean onAgreeClick() {
        GdprAgreeDialog.getInstance(activity).show();
        // The flag is written only on agree; neither disagree branch sets it.
        PreferenceHelper.getEditor().putBoolean("key_gdpr_has_run", true).commit();
        return false;
    }

    public boolean onDisagreeClick() {
        if (GdprHelper.getInstance().shouldShowWarning()) {
            GdprWarningDialog.getInstance(activity).show();
        } else {
            // No listener is passed, so no consent result comes back here. The activity is
            // finished before this dialog is dismissed.
            GdprManager.addConsentListener(null);
            activity.finish();
            dismiss();
        }
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed while showing; other keys return false without reaching the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && isShowing()) { // 记得拦截Back, KeyDown
            return true;
        }
        return false;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDismissEvent(IntEvent event) {
        // Code 1 targets this dialog and code 0 targets the first one, so one event type can close
        // either step.
        if (event.code == 1 && instance != null) {
            instance.dismiss();
        }
    }

}
