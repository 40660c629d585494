/*
 * Keeps a FrameLayout square, with each side equal to the width resolved from its width spec.
 * After the parent spec is resolved, super.onMeasure receives an EXACTLY spec of that width for
 * both dimensions. Children are then measured for, and the layout sized to, width by width.
 */
package com.cs.commerce.musicmaker.widget;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SquareFrameLayout extends FrameLayout {

	public SquareFrameLayout(@NonNull
	Context context) {
		super(context);
	}

	public SquareFrameLayout(@NonNull
	Context context, @Nullable
	AttributeSet attrs) {
		super(context, attrs);
	}

	public SquareFrameLayout(@NonNull
	Context context, @Nullable
	AttributeSet attrs, @AttrRes
	int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int expectWidth = getDefaultSize(0, widthMeasureSpec);
		int expectHeight = getDefaultSize(0, heightMeasureSpec);
		setMeasuredDimension(expectWidth, expectHeight);
		// Passing the same EXACTLY spec twice replaces the first measured size. A width of 320
		// gives a 320x320 layout whatever height was offered.
		int expectSpec = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
		super.onMeasure(expectSpec, expectSpec);
	}
}
