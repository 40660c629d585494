/*
 * Presents a consent warning that can switch into a consent check, with four display states held
 * in the state field. In the normal state the agree button just closes the dialog. Disagree, or
 * agree after an error, starts a check: it registers a GdprManager listener and shows a spinning
 * loading view. The listener's result is applied on the UI thread. Success moves to the finished
 * state, clears app data and passes a refused consent to GdprHelper; any other result moves to the
 * error state. Agree in the finished state hands control to IndexActivity when that is the host.
 */
package com.cs.commerce.musicmaker.module.ringtone.view.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cs.commerce.musicmaker.GdprManager;
import com.cs.commerce.musicmaker.R;
import com.cs.commerce.musicmaker.module.gdpr.GdprHelper;
import com.cs.commerce.musicmaker.module.index.IndexActivity;
import com.cs.commerce.musicmaker.module.ringtone.view.select.RingtoneSelectActivity;
import com.cs.commerce.musicmaker.util.MusicUtil;
import com.cs.commerce.musicmaker.util.RotateAnimationUtil;
import com.sdk.news.NewsSDK;

public class GdprWarningDialog extends ActivityDialog implements View.OnClickListener {

    /**
     * State values compared in setState and onAgree; STATE_NORMAL leaves the inflated layout as it
     * is.
     */
    private static int STATE_NORMAL = 0;
    private static int STATE_LOADING = 1;
    private static int STATE_FINISHED = 2;
    private static int STATE_ERROR = 3;

    /**
     * Creates a fresh dialog on every call; the static field only holds the most recent one.
     */
    public static synchronized GdprWarningDialog getInstance(Activity activity) {
        instance = new GdprWarningDialog(activity);
        return instance;
    }

    private static GdprWarningDialog instance;

    private Button agreeButton;
    private TextView disagreeButton;

    private ImageView logoView;
    private TextView greatText;
    private TextView contentText;

    private Activity activity;
    private int state;

    private GdprWarningDialog(Activity activity) {
        super(activity);

        this.activity = activity;

        // This works before onCreate only because setState has no branch for STATE_NORMAL. Every
        // other state touches views that stay null until the layout is inflated.
        setState(STATE_NORMAL);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_signature_warning, null);

        setContentView(view, new ViewGroup.MarginLayoutParams(
                ViewGroup.MarginLayoutParams.MATCH_PARENT,
                ViewGroup.MarginLayoutParams.MATCH_PARENT));

        agreeButton = (Button) view.findViewById(R.id.btn_gdpr_agree);
        disagreeButton = (TextView) view.findViewById(R.id.btn_gdpr_disagree);

        logoView = (ImageView) view.findViewById(R.id.iv_logo);
        greatText = (TextView) view.findViewById(R.id.tv_great);
        contentText = (TextView) view.findViewById(R.id.tv_gdpr_content);

        bindListeners();
    }

    private void bindListeners() {
        agreeButton.setOnClickListener(this);
        disagreeButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.equals(agreeButton)) {
            onAgree();
        } else if (v.equals(disagreeButton)) {
            onDisagree();
        }
    }

    private void startSignatureCheck() {
        setState(STATE_LOADING);

        // Each call registers another listener, so every retry from the error state adds one more.
        GdprManager.addConsentListener(new GdprManager.ConsentListener() {
            @Override
            public void onConsentChanged(final int code, final boolean isGdprOrCcpa) {

                // runOnUiThread makes the view changes below run on the UI thread, whichever
                // thread calls the listener.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Success needs both a zero code and isGdprOrCcpa true; for example, code
                        // 0 with isGdprOrCcpa false still leads to the error state.
                        if (code == 0 && isGdprOrCcpa) {//success

                            setState(STATE_FINISHED);
                            MusicUtil.clearAppData();
                            GdprHelper.handleConsent(activity, false);

                        } else {//failed

                            setState(STATE_ERROR);

                        }
                    }
                });

            }
        });
    }

    private void setState(int state) {
        this.state = state;

        if (state == STATE_LOADING) {
            //Loading
            logoView.setImageResource(R.mipmap.image_pop_up_loading);
            RotateAnimation rotateAnimation = RotateAnimationUtil.createDefaultRotateAnimation();
            logoView.startAnimation(rotateAnimation);

            greatText.setText(R.string.gdpr_loading);
            contentText.setText(R.string.gdpr_loading_content);

            disagreeButton.setVisibility(View.GONE);
            agreeButton.setVisibility(View.GONE);

        } else if (state == STATE_FINISHED) {
            //success
            logoView.setAnimation(null);
            // Together with setAnimation(null) above, this stops the loading spinner before the
            // static icon replaces it.
            logoView.clearAnimation();
            logoView.setImageResource(R.mipmap.image_pop_up_ok);

            greatText.setText(R.string.gdpr_finish);
            contentText.setText(R.string.gdpr_finish_content);

            disagreeButton.setVisibility(View.GONE);
            // From here on the agree button reads OK, and what it does depends on state: in this
            // state onAgree calls IndexActivity.onGdprFinished.
            agreeButton.setText(R.string.gdpr_btn_ok);
            agreeButton.setVisibility(View.VISIBLE);

        } else if (state == STATE_ERROR) {
            //failed
            logoView.setAnimation(null);
            logoView.clearAnimation();
            logoView.setImageResource(R.mipmap.image_pop_up_networkerror);

            greatText.setText(R.string.gdpr_retry);
            contentText.setText(R.string.gdpr_retry_content);

            disagreeButton.setVisibility(View.GONE);
            // In the error state the same OK button retries the check through onAgree.
            agreeButton.setText(R.string.gdpr_btn_ok);
            agreeButton.setVisibility(View.VISIBLE);

        }
    }

    public boolean onAgree() {
        // A click while loading does nothing, though both buttons are hidden in that state anyway.
        if (state == STATE_NORMAL) {
            dismiss();
        } else if (state == STATE_FINISHED) {
            // With any other host, the click has no effect and the dialog stays open.
            if (activity != null && activity instanceof IndexActivity) {
                ((IndexActivity) activity).onGdprFinished();
            }
        } else if (state == STATE_ERROR) {
            startSignatureCheck();
        }
        return false;
    }

    public boolean onDisagree() {
        startSignatureCheck();
        // The news alarm is stopped only when RingtoneSelectActivity reports the news SDK as
        // initialized.
        if (RingtoneSelectActivity.newsSdkInitialized) {
            NewsSDK.stopNewsAlarm();
        }
        return false;
    }

}
