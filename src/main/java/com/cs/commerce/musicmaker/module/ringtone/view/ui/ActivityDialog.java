/*
 * Abstract base dialog opened from an Activity that uses the custom_dialog style unless a theme is
 * given, keeps the Activity as host when it implements Marker, and turns off closing by touches
 * outside the dialog.
 */
package com.cs.commerce.musicmaker.module.ringtone.view.ui;

import android.app.Activity;
import android.app.Dialog;

import com.cs.commerce.musicmaker.R;
import com.cs.commerce.musicmaker.base.Marker;

public abstract class ActivityDialog extends Dialog implements Marker {

    private Marker host;

    public ActivityDialog(Activity context) {
        this(context, R.style.custom_dialog);
    }

    public ActivityDialog(Activity context, int themeResId) {
        super(context, themeResId);
        if (context instanceof Marker) {
            host = (Marker) context;
        }
        this.setCanceledOnTouchOutside(false);
    }
}
