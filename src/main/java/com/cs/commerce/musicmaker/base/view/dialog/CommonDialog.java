/*
 * Confirm dialog with a title, optional message and two buttons. The constructor inflates the
 * common_dialog layout, fills in the texts and routes both button clicks through onClick to the
 * listener. Neither click dismisses the dialog here, so closing it is left to the listener.
 */
package com.cs.commerce.musicmaker.base.view.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.cs.commerce.gomusicmaker.base.R;

public class CommonDialog extends BaseDialog implements View.OnClickListener {

    public interface CommonDialogListener {
        public void onSureClick();
        public void onCancelClick();
    }

    private TextView titleView;
    private TextView contentView;
    private TextView sureButton;
    private TextView cancelButton;

    private CommonDialogListener listener;

    public CommonDialog(Context context, String title, String content,
                        String sureButtonText, String cancelButtonText, CommonDialogListener listener) {
        super(context);
        setContentView(R.layout.common_dialog);
        titleView = (TextView) findViewById(R.id.common_dialog_tv_title);
        titleView.setText(title);

        contentView = (TextView) findViewById(R.id.common_dialog_tv_content);
        // A null or empty message hides the message view with GONE, so it takes no space in the
        // layout.
        if (TextUtils.isEmpty(content)) {
            contentView.setVisibility(View.GONE);
        } else {
            contentView.setText(content);
            contentView.setVisibility(View.VISIBLE);
        }
        sureButton = (TextView) findViewById(R.id.common_dialog_tv_sure_btn);
        sureButton.setText(sureButtonText);
        // The dialog itself handles both buttons, and onClick tells them apart by view identity.
        sureButton.setOnClickListener(this);

        cancelButton = (TextView) findViewById(R.id.common_dialog_tv_cancel_btn);
        cancelButton.setText(cancelButtonText);
        cancelButton.setOnClickListener(this);

        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        // With a null listener, clicks do nothing.
        if (listener != null) {
	        if (view == sureButton) {
	            listener.onSureClick();
	        } else if (view == cancelButton) {
	            listener.onCancelClick();
	        }
        }
    }
}
