/*
 * First step of the GDPR consent flow: a full-screen dialog whose privacy text contains a tappable
 * privacy-policy link. Agree opens GdprAgreeDialog. Disagree opens SecondSignatureDialog and
 * dismisses this dialog 500 ms later. Each dialog registers with EventBus in its constructor and
 * unregisters in dismiss. An IntEvent with code 0 dismisses the most recently created dialog, and
 * the Back key is swallowed while the dialog shows.
 */
package com.cs.commerce.musicmaker.module.ringtone.view.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.cs.commerce.musicmaker.R;
import com.cs.commerce.musicmaker.module.event.IntEvent;
import com.cs.commerce.musicmaker.module.guide.presenter.GuidePresenter;
import com.cs.commerce.musicmaker.util.thread.BackgroundExecutor;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FirstSignatureDialog extends ActivityDialog implements View.OnClickListener {

    /**
     * Holds the dialog built by the latest create call; each call overwrites it and nothing clears
     * it.
     */
    private static FirstSignatureDialog instance;

    private Activity activity;
    private Button agreeButton;
    private TextView disagreeView, contentView;

    /**
     * synchronized only guards the assignment; every call builds and registers a new dialog.
     */
    public static synchronized FirstSignatureDialog create(Activity context) {
        instance = new FirstSignatureDialog(context);
        return instance;
    }

    private FirstSignatureDialog(Activity context) {
        super(context);
        this.activity = context;
        // Pairs with the unregister in dismiss, so a dialog that is created but never dismissed
        // stays subscribed.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();
        View view = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.first_dialog_signature, null);
        // Sized to the full screen in pixels, so the dialog covers the whole activity.
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(displayMetrics.widthPixels, displayMetrics.heightPixels);
        setContentView(view, params);

        contentView = (TextView) view.findViewById(R.id.tv_gdpr_content);
        bindPrivacyText();

        agreeButton = (Button) view.findViewById(R.id.btn_gdpr_agree);
        disagreeView = (TextView) view.findViewById(R.id.btn_gdpr_disagree);

        bindListeners();
    }

    private void bindPrivacyText() {
        String string = activity.getString(R.string.gdpr_content);
        String privacyPolicy = activity.getString(R.string.gdpr_privacy_plicy);
        // Finds the policy phrase inside the content. For example, in "Read our Privacy Policy"
        // with phrase "Privacy Policy", from is 9 and to is 23. If the phrase is absent, indexOf
        // gives -1 and the text is shown without a link.
        int from = string.indexOf(privacyPolicy);
        int to = from + privacyPolicy.length();
        SpannableString spannedString = new SpannableString(string);
        if (from >= 0) {
            spannedString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    new GuidePresenter(activity).openStatement();
                }
            }, from, to, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannedString.setSpan(new ForegroundColorSpan(Color.YELLOW), from, to, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        contentView.setText(spannedString);
        // LinkMovementMethod is what delivers taps to the ClickableSpan, and the transparent
        // highlight hides the tap background on the link.
        contentView.setHighlightColor(activity.getResources().getColor(android.R.color.transparent));
        contentView.setMovementMethod(LinkMovementMethod.getInstance());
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

    /**
     * The return value is always false and onClick ignores it.
     */
    public boolean onAgreeClick() {
        GdprAgreeDialog.getInstance(activity).show();
        return false;
    }

    public boolean onDisagreeClick() {
        SecondSignatureDialog.create(activity).show();
        // The delay leaves this dialog up until the second dialog is already showing.
        BackgroundExecutor.runDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        }, 500);
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed while showing; every other key returns false without reaching the
        // default handling.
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
        // Acts on the static instance rather than this, so every registered dialog dismisses the
        // latest created one.
        if (event.code == 0 && instance != null) {
            instance.dismiss();
        }
    }

}
