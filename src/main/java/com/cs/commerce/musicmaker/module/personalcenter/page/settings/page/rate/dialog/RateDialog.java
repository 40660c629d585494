package com.cs.commerce.musicmaker.module.personalcenter.page.settings.page.rate.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.cs.commerce.musicmaker.R;
import com.cs.commerce.musicmaker.base.view.dialog.BaseDialog;

/**
 * Rating dialog whose yes and no buttons are forwarded to a RateDialogListener. Its content text
 * shows the yes label in a separate color.
 */
public class RateDialog extends BaseDialog {

    private TextView yesButton;
    private TextView contentView;
    /**
     * May be null; clicks are then ignored, since both handlers check it before calling.
     */
    RateDialogListener listener;
    private Context context;

    public RateDialog(Context context) {
        super(context);
        // Kept for the string and color lookups in initWindow.
        this.context = context;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_rate_dialog_rate);

        contentView = (TextView) findViewById(R.id.tv_rate_content);
        yesButton = (TextView) findViewById(R.id.personal_rate_dialog_yes);

        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onRateConfirmed();
                }
            }
        });

        findViewById(R.id.personal_rate_dialog_no).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onRateDeclined();
                }
            }
        });
        // Runs after findViewById so that contentView is already set when the styled text is
        // applied.
        initWindow();

    }

    public void setListener(RateDialogListener listener) {
        this.listener = listener;
    }

    // Colors the "yes" text where it appears inside the content text
    private void initWindow() {

        String allText = context.getString(R.string.personal_setting_rate_dialog_text_2);
        String linkText = context.getString(R.string.personal_setting_rate_dialog_yes);

        // indexOf returns -1 when the label is not inside the text; for "Tap Yes now" and label
        // "Yes" it returns 4, giving an end position of 7.
        int startPosition = allText.indexOf(linkText);

        int endPosition = startPosition + linkText.length();
        SpannableString stringStyle = new SpannableString(allText);

        // When the label is not found, the computed end position is not used, and the text is
        // shown unstyled.
        if (startPosition >= 0) {
            stringStyle.setSpan(null, startPosition, endPosition, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // SPAN_INCLUSIVE_EXCLUSIVE makes the color also cover text inserted at the start of
            // the range, but not at its end.
            stringStyle.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.personal_rate_dialog_btn_yes_text)), startPosition, endPosition, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        contentView.setText(stringStyle);
        // A transparent highlight means tapping the text shows no colored background while
        // LinkMovementMethod handles touches.
        contentView.setHighlightColor(context.getResources().getColor(android.R.color.transparent));
        contentView.setMovementMethod(LinkMovementMethod.getInstance());

    }
}
