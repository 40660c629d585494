/*
 * Builds a dialog whose whole content is one GoBaseDialogView. The constructor looks up that
 * view's children by id, installs the view as content, lets the subclass fill it in through
 * initContent, and then widens the window to the display width. Setters toggle child visibility or
 * set text, images and click listeners, and each text, image and listener setter acts only on a
 * child that is already visible, so visibility calls must come first. buttonMode chooses between
 * the horizontal button pair and the vertical one, so setButtonMode should precede button text and
 * listener calls. show and dismiss register and unregister the dialog with DialogManager for its
 * activity.
 */
package com.cs.commerce.musicmaker.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cs.commerce.musicmaker.R;
import com.cs.commerce.musicmaker.base.view.dialog.DialogManager;

public abstract class BaseDialog extends Dialog {

    /**
     * Created in initViews and installed as the content view, so every child field below is found
     * inside it.
     */
    public GoBaseDialogView dialogView;
    protected Activity activity;
    protected ViewGroup contentLayout;
    protected ViewGroup customLayout;
    protected ViewGroup topImageLayout;
    protected ImageView leftContentImageView;
    protected ImageView closeImageView;
    protected TextView titleView;
    protected TextView descriptionView;
    protected Button okButton;
    protected ImageView otherImageView;
    protected Button cancelButton;
    protected TextView cancelButtonV;
    protected TextView okButtonV;
    protected ImageView topImageView;
    /**
     * These two hold resolved color values rather than resource ids, so they can go straight to
     * setTextColor.
     */
    protected int okPressedTextColor;
    protected int cancelNormalTextColor;
    protected EditText inputEditText;
    protected View dividerLine;
    protected LinearLayout inputLayout;
    protected RelativeLayout inputErrorLayout;
    /**
     * A value of 2 routes the button text and listener setters to okButton and cancelButton. Any
     * other value, including the default 0, routes them to the V text views.
     */
    private int buttonMode = 0;

    /**
     * initViews runs before setContentView because it requests a window feature, which must happen
     * before content is added. initContent runs inside this constructor, so a subclass override
     * sees the base fields filled in but its own field initializers not yet run.
     */
    public BaseDialog(Activity activity) {
        super(activity);
        this.activity = activity;
        initViews();
        setContentView(dialogView);
        initContent();
        // Replaces the window width with the full display width in pixels; the side gap comes from
        // the root padding that GoBaseDialogView sets.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = getContext().getResources().getDisplayMetrics().widthPixels;
        getWindow().setAttributes(lp);
    }

    public void setTopImageLayoutVisible(boolean isVisible) {

        if (topImageLayout != null) {
            int value = isVisible ? View.VISIBLE : View.GONE;
            topImageLayout.setVisibility(value);
        }

    }

    public void setOtherImageVisible(boolean isVisible) {

        if (otherImageView != null) {
            int value = isVisible ? View.VISIBLE : View.GONE;
            otherImageView.setVisibility(value);
        }

    }

    /**
     * Each lookup goes through dialogView, so a layout without one of these ids leaves that field
     * null; the setters below check for null before using a field.
     */
    private void initViews() {

        // The window rejects feature requests once content is set, so this must stay ahead of
        // setContentView in the constructor.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Clears the default window background so only dialogView's own drawing shows.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialogView = new GoBaseDialogView(activity);

        topImageView = (ImageView) dialogView.findViewById(R.id.dialog_top_image);
        closeImageView = (ImageView) dialogView.findViewById(R.id.dialog_close_img);
        leftContentImageView = (ImageView) dialogView.findViewById(R.id.ad_dialog_left_content_img);
        titleView = (TextView) dialogView.findViewById(R.id.ad_dialog_content_title);
        descriptionView = (TextView) dialogView.findViewById(R.id.ad_dialog_content_description);
        dividerLine = (View) dialogView.findViewById(R.id.divider_line);
        cancelButton = (Button) dialogView.findViewById(R.id.dialog_cancel_button);
        cancelButtonV = (TextView) dialogView.findViewById(R.id.dialog_cancel_button_v);
        okButton = (Button) dialogView.findViewById(R.id.dialog_ok_button);
        okButtonV = (TextView) dialogView.findViewById(R.id.dialog_ok_button_v);
        okPressedTextColor = activity.getResources().getColor(R.color.base_dialog_ok_button_pressed_text_color);
        cancelNormalTextColor = activity.getResources().getColor(R.color.base_dialog_cancel_button_normal_text_color);
        inputEditText = (EditText) dialogView.findViewById(R.id.edit_input_edittext);
        inputLayout = (LinearLayout) dialogView.findViewById(R.id.edit_input_edittext_layout);
        inputErrorLayout = (RelativeLayout) dialogView.findViewById(R.id.edit_input_error);
        otherImageView = (ImageView) dialogView.findViewById(R.id.other_image);
        topImageLayout = (ViewGroup) dialogView.findViewById(R.id.top_img_layout);

        contentLayout = (ViewGroup) dialogView.findViewById(R.id.content_layout);
        customLayout = (ViewGroup) dialogView.findViewById(R.id.custom_layout);
        // getCustomView is called during the base constructor, and twice here, so an override that
        // builds a new view on each call has its second instance added. A null result leaves
        // customLayout empty.
        if (getCustomView() != null) {
            customLayout.addView(getCustomView());
        }

    }

    public abstract void initContent();

    /**
     * Hook for subclasses to supply extra content; the default adds nothing.
     */
    public View getCustomView() {
        return null;
    }

    /**
     * Ignored while the top image is hidden; otherwise dialogView decodes the resource and keeps
     * that bitmap, which also enables its top mask.
     */
    public void setTopImage(int resId) {

        if (topImageView != null && topImageView.getVisibility() == View.VISIBLE) {
            dialogView.setTopImage(resId);
        }
    }

    public void setTopImageVisible(boolean isVisible) {

        if (topImageView != null) {
            int value = isVisible ? View.VISIBLE : View.GONE;
            topImageView.setVisibility(value);
        }

    }

    /**
     * Also invalidates dialogView so it redraws after the visibility change.
     */
    public void setCloseImageVisible(boolean isVisible) {

        if (closeImageView != null) {
            int value = isVisible ? View.VISIBLE : View.GONE;
            closeImageView.setVisibility(value);
            dialogView.invalidate();
        }

    }

    public void setLeftImageVisible(boolean isVisible) {

        if (leftContentImageView != null) {
            int value = isVisible ? View.VISIBLE : View.GONE;
            leftContentImageView.setVisibility(value);
            dialogView.invalidate();
        }

    }

    /**
     * When true, the ad mark drawable goes at the title's left, with its bounds set to its minimum
     * size because setCompoundDrawables draws nothing without bounds. When false, all four
     * compound drawables are removed.
     */
    public void setTitleAdMarkVisible(boolean isVisible) {

        if (isVisible) {

            if (titleView != null) {
                Drawable drawable = activity.getResources().getDrawable(R.mipmap.dialogs_ad_mark);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                titleView.setCompoundDrawables(drawable, null, null, null);
            }

        } else {

            if (titleView != null) {
                titleView.setCompoundDrawables(null, null, null, null);
            }

        }

    }

    public void setTitleVisible(boolean isVisible) {

        if (titleView != null) {
            int value = isVisible ? View.VISIBLE : View.GONE;
            titleView.setVisibility(value);
        }

    }

    /**
     * Text is dropped silently unless the title is visible, so call setTitleVisible(true) first
     * when the title may be hidden.
     */
    public void setTitleText(int resId) {

        if (titleView != null && titleView.getVisibility() == View.VISIBLE) {
            titleView.setText(resId);
        }
    }

    public void setContentVisible(boolean isVisible) {

        if (descriptionView != null) {
            int value = isVisible ? View.VISIBLE : View.GONE;
            descriptionView.setVisibility(value);
        }

    }

    /**
     * Both overloads skip the update while the description is hidden.
     */
    public void setDescription(int resId) {

        if (descriptionView != null && descriptionView.getVisibility() == View.VISIBLE) {
            descriptionView.setText(resId);
        }
    }

    public void setDescription(CharSequence text) {

        if (descriptionView != null && descriptionView.getVisibility() == View.VISIBLE) {
            descriptionView.setText(text);
        }

    }

    /**
     * Mode 2 targets okButton and any other mode targets okButtonV, and the chosen view must also
     * be visible or the text is not set. For example, before setButtonMode(2) is called buttonMode
     * is 0, so this writes to okButtonV.
     */
    public void setOkButtonText(int resId) {

        if (buttonMode == 2) {

            if (okButton != null && okButton.getVisibility() == View.VISIBLE) {
                okButton.setText(resId);
            }

        } else {

            if (okButtonV != null && okButtonV.getVisibility() == View.VISIBLE) {
                okButtonV.setText(resId);
            }

        }

    }

    public void setCancelButtonText(int resId) {

        if (buttonMode == 2) {

            if (cancelButton != null && cancelButton.getVisibility() == View.VISIBLE) {
                cancelButton.setText(resId);
            }

        } else {

            if (cancelButtonV != null && cancelButtonV.getVisibility() == View.VISIBLE) {
                cancelButtonV.setText(resId);
            }

        }

    }

    /**
     * A listener passed while the targeted button is hidden, or before setButtonMode switches
     * groups, is not attached to the button the user ends up seeing.
     */
    public void setCancelButtonListener(android.view.View.OnClickListener listener) {

        if (buttonMode == 2) {

            if (cancelButton != null && cancelButton.getVisibility() == View.VISIBLE) {
                cancelButton.setOnClickListener(listener);
            }

        } else {

            if (cancelButtonV != null && cancelButtonV.getVisibility() == View.VISIBLE) {
                cancelButtonV.setOnClickListener(listener);
            }

        }

    }

    public void setOkButtonListener(android.view.View.OnClickListener listener) {

        if (buttonMode == 2) {

            if (okButton != null && okButton.getVisibility() == View.VISIBLE) {
                okButton.setOnClickListener(listener);
            }

        } else {

            if (okButtonV != null && okButtonV.getVisibility() == View.VISIBLE) {
                okButtonV.setOnClickListener(listener);
            }

        }

    }

    @Override
    public void show() {

        if (activity != null && !activity.isFinishing()) {
            super.show();
            DialogManager.getInstance().addDialog(activity, this);
        }

    }

    @Override
    public void dismiss() {
        // While the activity is finishing, this returns without dismissing or unregistering the
        // dialog.
        if (activity != null && activity.isFinishing()) {
            return;
        }

        // Any exception from super.dismiss is caught so that removeDialog still runs.
        try {
            super.dismiss();
        } catch (Exception e) {
        }

        DialogManager.getInstance().removeDialog(activity, this);
    }

    /**
     * new Handler() binds to the calling thread's Looper, so this must be called from a thread
     * that has one, and show runs on that thread after delayMillis. The finishing check in show
     * happens at that moment, not when the call is scheduled.
     */
    public void showDelayed(long delayMillis) {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                show();
            }
        }, delayMillis);
    }

    /**
     * @param buttonMode 2 shows the horizontal button group, any other value the vertical one
     */
    public void setButtonMode(int buttonMode) {

        // Stored first so that later text and listener setters target the group shown here; each
        // branch leaves exactly one of the two groups visible.
        this.buttonMode = buttonMode;

        if (2 == buttonMode) {
            dialogView.setButtonContainerVisibleV(false);
            dialogView.setButtonContainerVisible(true);

        } else {
            dialogView.setButtonContainerVisibleV(true);
            dialogView.setButtonContainerVisible(false);
        }

    }

}
