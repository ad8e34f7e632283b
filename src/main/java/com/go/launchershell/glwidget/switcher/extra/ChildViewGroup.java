/*
 * Draws one assigned child with the canvas shifted back by the child's left and top, so the child
 * renders at this group's origin; it draws nothing until setChild is called.
 */
package com.go.launchershell.glwidget.switcher.extra;

import android.content.Context;

import com.evrotia.gl.state.GLCanvas;
import com.evrotia.gl.view.GLView;
import com.evrotia.gl.view.GLViewGroup;

class ChildViewGroup extends GLViewGroup {
	GLView child;
	final DragLayer layer;

	public ChildViewGroup(DragLayer layer, Context context) {
		super(context);
		this.layer = layer;
	}

	/**
	 * Layout is left empty; the child's position is applied only as a drawing offset.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
	}

	@Override
	protected void dispatchDraw(GLCanvas canvas) {
		if (child == null)
			return;
		canvas.translate(-child.getLeft(), -child.getTop());
		drawChild(canvas, child, 0);
	}

	void setChild(GLView child) {
		this.child = child;
	}
}
