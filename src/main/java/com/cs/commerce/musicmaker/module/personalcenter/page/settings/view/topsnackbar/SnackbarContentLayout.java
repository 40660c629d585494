package com.cs.commerce.musicmaker.module.personalcenter.page.settings.view.topsnackbar;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The top bar's content: the design library's snackbar content (message view snackbar_text and
 * action button snackbar_action, as in design_layout_snackbar_include), which also fades its
 * message in and out with the bar.
 */
public class SnackbarContentLayout extends android.support.design.widget.SnackbarContentLayout
        implements BaseTopBar.ContentViewCallback {

    public SnackbarContentLayout(Context context) {
        super(context);
    }

    public SnackbarContentLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
