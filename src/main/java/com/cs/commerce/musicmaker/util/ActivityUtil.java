package com.cs.commerce.musicmaker.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.lang.reflect.Field;

/**
 * Helpers for an activity's end of life.
 */
public class ActivityUtil {

    /**
     * The InputMethodManager fields that can keep the last focused view, and with it a destroyed
     * activity, alive.
     */
    private static final String[] IMM_VIEW_FIELDS = {"mCurRootView", "mServedView", "mNextServedView"};

    /**
     * Called from onDestroy: clears the input method manager's references to views of this
     * activity, so the process does not keep the destroyed activity. Fields that this Android
     * version does not have are skipped.
     */
    public static void release(Activity activity) {
        if (activity == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        for (String name : IMM_VIEW_FIELDS) {
            try {
                Field field = InputMethodManager.class.getDeclaredField(name);
                field.setAccessible(true);
                Object value = field.get(imm);
                if (value instanceof View && ((View) value).getContext() == activity) {
                    field.set(imm, null);
                }
            } catch (Throwable t) {
                // not present on this version
            }
        }
    }
}
