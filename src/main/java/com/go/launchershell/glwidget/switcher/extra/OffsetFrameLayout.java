/*
 * Frame layout that draws its children shifted to follow the drag point held by its DragView. It
 * holds a background mark image added at construction at the image's intrinsic size. Nothing is
 * drawn once the view's animation progress reaches 1.
 */
package com.go.launchershell.glwidget.switcher.extra;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.evrotia.gl.state.GLCanvas;
import com.evrotia.gl.view.GLFrameLayout;
import com.evrotia.gl.widget.GLImageView;
import com.elrilia.nextlauncher.widget.switcher.R;

class OffsetFrameLayout extends GLFrameLayout {
	final DragView view;
	private GLImageView background;
	private int backgroundWidth;
	private int backgroundHeight;

	public OffsetFrameLayout(DragView view, Context context) {
		super(context);
		this.view = view;
		this.background = new GLImageView(context);
		Drawable backgroundDrawable = getResources().getDrawable(R.drawable.drag_bg_mark);
		this.background.setBackgroundDrawable(backgroundDrawable);
		backgroundWidth = backgroundDrawable.getIntrinsicWidth();
		backgroundHeight = backgroundDrawable.getIntrinsicHeight();
		// Sizing the background by the drawable's intrinsic size keeps the mark at its natural
		// pixel size.
		this.addView(background, backgroundWidth, backgroundHeight);
	}

	@Override
	protected void dispatchDraw(GLCanvas canvas) {
		if (view.animProgress == 1) {
			return;
		}
		// An accepted drop that is finishing measures the shift from the origin point; every other
		// case measures it from the drag's start point.
		if (view.finishing && view.accepted) {
			float offset = view.dragX - view.originX;
			float y = view.dragY - view.originY;
			// For example, dragX 300 and startX 260 shift the children 40 to the right. The
			// translation is undone after drawing.
			canvas.translate(offset, y);
			super.dispatchDraw(canvas);
			canvas.translate(-offset, -y);
		} else {
			// For example, dragY 500 and startY 450 shift the children 50 down while dragging.
			float offset = view.dragX - view.startX;
			float y = view.dragY - view.startY;
			canvas.translate(offset, y);
			super.dispatchDraw(canvas);
			// Undoing the translation leaves the canvas as it was for whatever draws after this
			// group.
			canvas.translate(-offset, -y);
		}
	}
}
