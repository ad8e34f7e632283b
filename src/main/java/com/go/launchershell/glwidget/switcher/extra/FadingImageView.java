/*
 * Image view whose drawing follows its DragView's animation progress: it draws nothing at progress
 * 1 and, while finishing, fades out over the second half.
 */
package com.go.launchershell.glwidget.switcher.extra;

import android.content.Context;

import com.evrotia.gl.state.GLCanvas;
import com.evrotia.gl.widget.GLImageView;

class FadingImageView extends GLImageView {
	final DragView view;

	public FadingImageView(DragView view, Context context) {
		super(context);
		this.view = view;
	}

	@Override
	public void draw(GLCanvas canvas) {
		if (view.animProgress == 1) {
			return;
		}
		canvas.save();
		// 动画后半段才开始透明
		if (view.finishing && view.animProgress >= 0.5f) {
			// At progress 0.5 this gives 255, at 0.75 about 127, and at 1 it reaches 0.
			int alpha = (int) (255 * 2 * (1 - view.animProgress));
			canvas.setAlpha(alpha);
		}
		super.draw(canvas);
		canvas.restore();
	}
}
