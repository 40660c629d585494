/*
 * Configures BaseDialog for ads: initContent runs from the base constructor, removes the title's
 * ad mark, hides the close and left images, and gives the horizontal OK button its pressed text
 * color, while callers get direct access to the other image.
 */
package com.cs.commerce.musicmaker.widget.dialog;

import android.app.Activity;
import android.widget.ImageView;

public class AdDialog extends BaseDialog {

    public AdDialog(Activity activity) {
        super(activity);
    }

    @Override
    public void initContent() {
        setTitleAdMarkVisible(false);
        setCloseImageVisible(false);
        setLeftImageVisible(false);
        okButton.setTextColor(okPressedTextColor);
    }

    public void setTitleShown(boolean isShown) {
        setTitleVisible(isShown);
    }

    public ImageView getOtherImageView() {
        return otherImageView;
    }

}
