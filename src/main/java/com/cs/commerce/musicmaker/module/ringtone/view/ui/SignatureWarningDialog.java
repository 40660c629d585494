/*
 * Full-screen dialog that runs the consent-withdrawal and data-deletion request and shows its
 * progress through four states: idle, loading, success and error. Disagree starts the request: it
 * moves to loading, gives GdprManager a consent listener, and stops the news alarm if the news SDK
 * was set up. The callback runs on the UI thread. Code 0 with consent granted leads to success,
 * which resets flags, disables receivers, clears app data, turns off the charge locker and, after
 * a second, notifies a DeleteSignatureActivity host; any other result leads to error. Agree acts
 * by state: idle dismisses, success notifies the host, error retries, and loading does nothing.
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
import com.cs.commerce.musicmaker.module.chargelocker.ChargeLockerManager;
import com.cs.commerce.musicmaker.module.personalcenter.page.settings.view.DeleteSignatureActivity;
import com.cs.commerce.musicmaker.module.pref.PreferenceHelper;
import com.cs.commerce.musicmaker.module.ringtone.view.select.RingtoneSelectActivity;
import com.cs.commerce.musicmaker.module.statistics.StatisticsReporter;
import com.cs.commerce.musicmaker.util.MusicUtil;
import com.cs.commerce.musicmaker.util.RotateAnimationUtil;
import com.cs.commerce.musicmaker.util.thread.BackgroundExecutor;
import com.sdk.news.NewsSDK;

public class SignatureWarningDialog extends ActivityDialog implements View.OnClickListener{

    /**
     * Plain int states; state holds the current one, and onAgreeClick and updateState branch on
     * it.
     */
    private static int STATE_IDLE = 0;
    private static int STATE_LOADING = 1;
    private static int STATE_SUCCESS = 2;
    private static int STATE_ERROR = 3;

    private Activity activity;
    private Button agreeButton;
    private ImageView logoView;
    private TextView disagreeView, titleView, contentView;
    private int state, agreeButtonWidth;

    public SignatureWarningDialog(Activity context) {
        super(context);
        this.activity = context;
        // Only sets the field, because idle has no branch in updateState and the views are still
        // null until onCreate.
        updateState(STATE_IDLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_signature_warning, null);
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(-1, -1);
        setContentView(view, params);


        agreeButton = (Button) view.findViewById(R.id.btn_gdpr_agree);
        // The width from the layout is saved so the error state can restore it on the agree
        // button.
        agreeButtonWidth = agreeButton.getLayoutParams().width;
        disagreeView = (TextView) view.findViewById(R.id.btn_gdpr_disagree);
        logoView = (ImageView) view.findViewById(R.id.iv_logo);
        titleView = (TextView) view.findViewById(R.id.tv_great);
        contentView = (TextView) view.findViewById(R.id.tv_gdpr_content);

        bindListeners();

    }

    private void bindListeners() {
        agreeButton.setOnClickListener(this);
        disagreeView.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        if(v.equals(agreeButton)) {
            // Report codes are "1" for agree and "2" for disagree, sent before the action runs.
            StatisticsReporter.reportDataWarningA000("1");
            onAgreeClick();
        } else if (v.equals(disagreeView)) {
            StatisticsReporter.reportDataWarningA000("2");
            onDisagreeClick();
        }
    }

    private void startLoading() {
        updateState(STATE_LOADING);
        // Every start, including each retry from the error state, passes a new listener to
        // GdprManager.
        GdprManager.addConsentListener(new GdprManager.ConsentListener() {
            @Override
            public void onConsentChanged(final int code, final boolean isGranted) {
                // The view updates are moved onto the UI thread because the callback may arrive on
                // another thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only code 0 together with a granted flag counts as success; any other
                        // pair goes to the error state, whose button retries.
                        if (code == 0 && isGranted) {
                            StatisticsReporter.reportDataDeleteSucc(activity);
                            updateState(STATE_SUCCESS);

                            PreferenceHelper.getEditor().putBoolean("key_is_old_user", false).commit();
                            MusicUtil.setReceiversEnabled(false);
                            MusicUtil.clearAppData();
                            ChargeLockerManager.setLockerSwitch(activity, false);

                            // The 1000 ms delay keeps the success screen visible before the host
                            // is told; only a DeleteSignatureActivity host is notified.
                            BackgroundExecutor.runDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (activity != null && activity instanceof DeleteSignatureActivity) {
                                        ((DeleteSignatureActivity) activity).onDataDeleted();
                                    }
                                }
                            }, 1000);
                        } else {
                            updateState(STATE_ERROR);
                        }
                    }
                });
            }
        });
    }

    private void updateState(int state) {
        this.state = state;
        // Both buttons are hidden while loading, so nothing can be clicked until the callback
        // arrives; the logo spins using the default rotate animation.
        if (state == STATE_LOADING) {
            logoView.setImageResource(R.mipmap.image_pop_up_loading);
            RotateAnimation rotateAnimation = RotateAnimationUtil.createDefaultRotateAnimation();
            logoView.startAnimation(rotateAnimation);
            titleView.setText(R.string.gdpr_loading);
            contentView.setText(R.string.gdpr_loading_content);
            disagreeView.setVisibility(View.GONE);
            agreeButton.setVisibility(View.GONE);
        } else if (state == STATE_SUCCESS) {
            // Clearing the animation stops the loading spin before the static result image is
            // shown.
            logoView.setAnimation(null);
            logoView.clearAnimation();
            logoView.setImageResource(R.mipmap.image_pop_up_ok);
            titleView.setText(R.string.gdpr_finish);
            contentView.setText(R.string.gdpr_finish_content);
            disagreeView.setVisibility(View.GONE);
            agreeButton.setText(R.string.gdpr_btn_ok);
            // In success both buttons are hidden, and the host is notified by the delayed task
            // started in startLoading.
            agreeButton.setVisibility(View.GONE);
        } else if (state == STATE_ERROR) {
            logoView.setAnimation(null);
            logoView.clearAnimation();
            logoView.setImageResource(R.mipmap.image_pop_up_networkerror);
            titleView.setText(R.string.gdpr_retry);
            contentView.setText(R.string.gdpr_retry_content);
            disagreeView.setVisibility(View.GONE);
            agreeButton.setText(R.string.tips_retry);
            agreeButton.setVisibility(View.VISIBLE);
            // Restores the width saved in onCreate on the now visible retry button.
            ViewGroup.LayoutParams params =  agreeButton.getLayoutParams();
            params.width = agreeButtonWidth;
            agreeButton.setLayoutParams(params);
        }
    }

    public boolean onAgreeClick() {
        // Loading has no branch, so agree does nothing while a request is pending.
        if (state == STATE_IDLE) {
            dismiss();
        } else if (state == STATE_SUCCESS) {
            if (activity != null && activity instanceof DeleteSignatureActivity) {
                ((DeleteSignatureActivity) activity).onDataDeleted();
            }
        } else if (state == STATE_ERROR) {
            startLoading();
        }
        return false;
    }

    public boolean onDisagreeClick() {
        startLoading();
        // The news alarm is stopped only when RingtoneSelectActivity reports the news SDK as
        // initialized.
        if(RingtoneSelectActivity.newsSdkInitialized){
            NewsSDK.stopNewsAlarm();
        }
        return false;
    }

}
