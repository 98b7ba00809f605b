/*
 * A view group that stretches each child over its own full bounds, stacking them on top of one
 * another.
 */
package com.microblink.blinkid.secured;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public final class FullSizeLayout extends ViewGroup {

	public FullSizeLayout(Context context) {
		super(context);
	}

	@Override
	protected final void onLayout(boolean changed, int left, int top, int right, int bottom) {
		int count = getChildCount();
		int height = bottom - top;
		int width = right - left;
		// every child fills the whole layout
		for (int i = 0; i < count; ++i) {
			View view = getChildAt(i);
			// EXACTLY specs force each child to this layout's size whatever its own layout params
			// say. Positions are relative to this layout, so every child starts at (0, 0).
			view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
			view.layout(0, 0, width, height);
		}
	}
}
