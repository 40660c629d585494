/*
 * Dialog base that applies a default theme and window animation, offers helpers for setting the
 * width, and reports to DialogManager. show records the dialog under its context, and dismiss
 * removes it. When blockWhenShowing is true, show refuses while another dialog is recorded for the
 * same context and logs the recorded names instead.
 */
package com.cs.commerce.musicmaker.base.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;

import com.cs.commerce.gomusicmaker.base.R;
import com.cs.commerce.musicmaker.util.LogUtil;

import java.util.Set;

public abstract class BaseDialog extends Dialog {
	
	protected Context context;
	private final float widthRatio = 0.8f;
	private boolean blockWhenShowing = false;
	
	public BaseDialog(Context context) {
        // The one-argument form falls back to the shared default dialog theme.
        this(context, R.style.DialogDefaultTheme);
    }

    public BaseDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
        // The animation is applied at construction, so it is already set before the first show.
        initWindow();
    }
	
	private void initWindow() {
        applyWindowAnimation();
    }

    private void applyWindowAnimation() {
        getWindow().setWindowAnimations(R.style.DialogDefaultAnim);
    }

    /**
     * Sets the dialog width by fraction of the screen.
     *
     * @param width A fraction of the screen width to derive the dialog width
     */
    protected void setWidthFraction(final float width) {
        // get default display width.
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        // On a display 1080 px wide with a fraction of 0.8 this gives 864; the cast truncates any
        // fractional pixel.
        int calculatedWidth = (int) (display.getWidth() * width);
        // set the calculated width of dialog
        setWidth(calculatedWidth);
    }

    /**
     * Sets the dialog width
     *
     * @param width The dialog width
     */
    protected void setWidth(int width) {
        Window window = getWindow();
        // The attributes are changed and then set back so the window applies the new width.
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = width;
        window.setAttributes(params);
    }

    @Override
    public void show() {
        if (blockWhenShowing && DialogManager.getInstance().hasShowingDialog(getContext())) {
            StringBuilder showingDialogsInfo = new StringBuilder("Can not show dialog: showingDialogs=");
            Set<String> showingDialogs = DialogManager.getInstance().getShowingDialogs(getContext());
            if (showingDialogs != null) {
                for (String item : showingDialogs) {
                    showingDialogsInfo.append(item + ";");
                }
                // This trims the trailing separator, so "A_1;B_2;" is logged as "A_1;B_2".
                showingDialogsInfo.deleteCharAt(showingDialogsInfo.length() - 1);
            } else {
                showingDialogsInfo.append("null.");
            }
            LogUtil.logDebug(LogUtil.LogTag.BaseDialog, showingDialogsInfo.toString());
        } else {
            try {
                // The dialog is recorded only after super.show returns. A BadTokenException skips
                // addDialog, so a dialog that never appeared is not tracked.
                super.show();
                DialogManager.getInstance().addDialog(getContext(), this);
            } catch (WindowManager.BadTokenException e) {
                // The window the dialog belongs to is gone.
            }
        }
    }

    @Override
    public void dismiss() {
        try {
            // If super.dismiss throws, removeDialog is skipped and the entry stays recorded.
            super.dismiss();
            DialogManager.getInstance().removeDialog(getContext(), this);
        } catch (Exception e) {
            // The dialog can't be dismissed.
        }
    }
}
