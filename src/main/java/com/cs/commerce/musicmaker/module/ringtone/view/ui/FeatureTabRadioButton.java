/*
 * RadioButton for feature tabs, styled in code from the given style. Every style first gets 14dp
 * side padding, the color_4a6b6b text colour and 12sp text. LARGE then switches to white 14dp text
 * with 8dp padding, while NORMAL and SMALL keep the first settings.
 */
package com.cs.commerce.musicmaker.module.ringtone.view.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.widget.RadioButton;

import com.cs.bd.commerce.util.DrawUtils;
import com.cs.commerce.musicmaker.R;

public class FeatureTabRadioButton extends RadioButton {

    private int lrPadding,lrMargin,textColor,fontSize;

    public static enum RadioButtonStyle {
        NORMAL, LARGE, SMALL
    }

    public FeatureTabRadioButton(Context context, RadioButtonStyle style) {
        super(context);

        setPadding(DrawUtils.dip2px(14),0,DrawUtils.dip2px(14),0);

        setTextColor(this.getResources().getColor(R.color.color_4a6b6b));
        setTextSize(12);


        if ( style == RadioButtonStyle.LARGE ){
            // dip2px returns pixels, so the size is applied with COMPLEX_UNIT_PX; it scales with
            // screen density but not with the user's font scale, unlike the 12sp default.
            fontSize = DrawUtils.dip2px(14);
            textColor = Color.parseColor("#ffffff");
            lrPadding = DrawUtils.dip2px(8);
            setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
            setTextColor(textColor);
            setPadding(lrPadding,0,lrPadding,0);
        }else if ( style == RadioButtonStyle.SMALL ){

        }

    }

}
