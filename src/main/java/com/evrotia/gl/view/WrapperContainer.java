package com.evrotia.gl.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

/**
 * Holds the Android view a GLViewWrapper shows. The wrapper measures, lays out and draws that view
 * itself; the container hands the view's invalidations to the wrapper.
 */
class WrapperContainer extends ViewGroup {
	private final GLViewWrapper wrapper;

	WrapperContainer(GLViewWrapper wrapper, Context context) {
		super(context);
		this.wrapper = wrapper;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// GLViewWrapper lays the wrapped view out.
	}

	@Override
	protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
		return super.drawChild(canvas, child, drawingTime);
	}

	@Override
	public ViewParent invalidateChildInParent(int[] location, Rect dirty) {
		wrapper.markDirty(dirty);
		return null;
	}

	@Override
	public void onDescendantInvalidated(View child, View target) {
		wrapper.markDirtyAll();
	}
}
