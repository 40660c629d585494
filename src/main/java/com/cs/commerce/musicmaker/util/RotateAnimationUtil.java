/*
 * Builds RotateAnimation instances, with overloads that default to one turn about the view's
 * centre.
 */
package com.cs.commerce.musicmaker.util;

import android.view.animation.Animation;
import android.view.animation.RotateAnimation;

public class RotateAnimationUtil {
	
	public static RotateAnimation createRotateAnimation(float fromDegrees, float toDegrees,
			int pivotXType, float pivotXValue, int pivotYType, float pivotYValue, long durationMillis, Animation.AnimationListener listener) {
	    RotateAnimation rotateAnimation = new RotateAnimation(
	            fromDegrees, toDegrees,
	            pivotXType, pivotXValue,
	            pivotYType, pivotYValue);
	    rotateAnimation.setDuration(durationMillis);
	    // The listener is attached only when one is supplied, so null leaves the animation without
	    // callbacks.
	    if (listener != null){
	    	rotateAnimation.setAnimationListener(listener);
	    }
        return rotateAnimation;
    }
	
	public static RotateAnimation createRotateAnimation(long durationMillis, Animation.AnimationListener listener) {
		// Rotates from 0 to 359 degrees, with both pivots at half the view's own width and height,
		// which is its centre.
		return createRotateAnimation(0.0f, 359.0f, Animation.RELATIVE_TO_SELF, 0.5f,
	            Animation.RELATIVE_TO_SELF, 0.5f, durationMillis, listener);
    }
	
	public static RotateAnimation createDefaultRotateAnimation() {
	    // 400 ms, with no listener.
	    return createRotateAnimation(400, null);
    }
}
