/*
 * Animates one GLDrawable by scaling it about its centre and optionally fading it, timed by the
 * host view's drawing time rather than an animation framework. start or startWithBounds records
 * the time and invalidates the host, which must be both the listener and a GLView. Each draw call
 * then works out progress, updates scale and alpha, and invalidates again, telling the listener
 * once progress reaches 1.
 */
package com.go.launchershell.glwidget.switcher.extra;

import android.graphics.Rect;

import com.evrotia.gl.state.GLCanvas;
import com.evrotia.gl.state.GLDrawable;
import com.evrotia.gl.view.GLView;

/**
 * 专为单个GLDrawable创建的缩放动画
 */
public class DragAnimation {
	private DragAnimationListener listener;
	private GLView view;
	private GLDrawable drawable;
	private long startTime;
	private long duration;
	private float startScale;
	private float endScale;
	private float currentScale;
	private float currentAlpha;
	private boolean fadeOut;
	private boolean reverse;
	private Rect bounds;

	public void setReverse(boolean reverse) {
		this.reverse = reverse;
	}

	public void setFadeOut(boolean fadeOut) {
		this.fadeOut = fadeOut;
	}

	public void start(GLDrawable drawable, DragAnimationListener listener,
			float startScale, float endScale, int duration) {
		this.drawable = drawable;
		this.listener = listener;
		this.startScale = startScale;
		this.currentScale = startScale;
		this.endScale = endScale;
		this.currentAlpha = 1.0f;
		// The listener is cast to GLView, so a listener that is not a view throws here.
		view = (GLView) listener;
		startTime = view.getDrawingTime();
		this.duration = duration;
		view.invalidate();
	}

	public void startWithBounds(GLDrawable drawable,
			DragAnimationListener listener, float startScale, float endScale,
			int duration, Rect bounds) {
		this.drawable = drawable;
		this.listener = listener;
		this.startScale = startScale;
		this.currentScale = startScale;
		this.endScale = endScale;
		this.currentAlpha = 1.0f;
		view = (GLView) listener;
		startTime = view.getDrawingTime();
		this.duration = duration;
		this.bounds = bounds;
		view.invalidate();
	}

	private void update(float statusProgress) {
		// For example, startScale 1.2, endScale 1.0 and progress 0.5 give scale 1.1 and alpha 0.5.
		currentScale = startScale + (endScale - startScale) * statusProgress;
		currentAlpha = 1.0f - statusProgress;
		if (statusProgress == 1.0f) {
			// At the end the scale snaps to endScale only when reverse is set, and otherwise to 1.
			currentScale = (reverse ? endScale : 1.0f);
			// Progress stays clamped at 1, so every later draw call repeats this callback.
			listener.onAnimationFinished(this);
			view.invalidate();
		} else {
			view.invalidate();
		}
	}

	public void draw(GLCanvas canvas) {
		// Elapsed drawing time over duration, clamped to 0..1; for example, 125 ms into a 250 ms
		// run gives 0.5.
		float progress = Math.max(
				0.0f,
				Math.min((float) (view.getDrawingTime() - startTime)
						/ (float) duration, 1.0f));
		update(progress);

		int state = canvas.save();
		// 先移动到中心点
		float xPos = drawable.getIntrinsicWidth() / 2.0f;
		float yPos = drawable.getIntrinsicHeight() / 2.0f;
		// Translating to the centre, scaling, then translating back makes the scale happen about
		// the drawable's centre rather than its top-left.
		canvas.translate(xPos, yPos);
		canvas.scale(currentScale, currentScale);
		if (fadeOut) {
			// 取出原始alpha值，直接相乘就行跟动画无关
			int origAlpha = canvas.getAlpha();
			// For example, a canvas alpha of 200 with currentAlpha 0.25 draws at 50.
			canvas.setAlpha((int) (origAlpha * currentAlpha));
			// 从中心点移回原点
			canvas.translate(-xPos, -yPos);
			if (bounds != null) {
				drawable.setBounds(bounds.left, bounds.top, bounds.right,
						bounds.bottom);
			}
			drawable.draw(canvas);
			// 最后把alpha值还原
			canvas.setAlpha(origAlpha);
		} else {
			if (bounds != null) {
				drawable.setBounds(bounds.left, bounds.top, bounds.right,
						bounds.bottom);
			}
			// 从中心点移回原点
			canvas.translate(-xPos, -yPos);
			drawable.draw(canvas);
		}
		// Restoring to the saved count undoes the translate and scale for whatever draws next.
		canvas.restoreToCount(state);
	}

	public GLDrawable getDrawable() {
		return drawable;
	}
}
