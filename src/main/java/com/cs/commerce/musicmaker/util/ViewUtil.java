/*
 * Returns the first child of an activity's android.R.id.content frame, which is the root of its
 * set content view, or null for a null activity.
 */
package com.cs.commerce.musicmaker.util;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

public class ViewUtil {

        private static int cachedValue = -1;

        public static final View getContentView(Activity activity) {
            return activity != null ? ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0)
                    : null;
        }

}
