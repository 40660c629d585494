/*
 * Inflates the incoming-call widget layout with no parent, so the caller gets a detached root view
 * to place in an overlay window.
 */
package com.cs.commerce.incomecall;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

public class IncomeCallWidgetFactory {

    public static View createWidget(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View root = inflater.inflate(R.layout.income_call_widget_layout, null);
        return root;
    }

}
