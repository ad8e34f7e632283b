/*
 * Turns a GLView's touch stream into up or down swipe reports for a SwipeListener. A vertical drag
 * past the system touch slop is reported once, on the move that crosses it. If no drag was
 * reported, release checks the vertical fling speed instead. A VelocityTracker is obtained on the
 * first event and recycled on release or cancel.
 */
package com.go.launchershell.glwidget.switcher;

import android.content.Context;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

import com.evrotia.gl.view.GLView;

public class SwipeGestureDetector {
	private SwipeListener listener;
	private GLView view;

	private int touchSlop;
	private final int maxFlingVelocity;
	private float downX;
	private float downY;
	private boolean dragging = false;

	private VelocityTracker velocityTracker = null;

	public SwipeGestureDetector(Context context, GLView view) {
		ViewConfiguration conf = ViewConfiguration.get(context);
		this.view = view;
		touchSlop = conf.getScaledTouchSlop();
		maxFlingVelocity = conf.getScaledMaximumFlingVelocity();
	}

	public void setListener(SwipeListener listener) {
		this.listener = listener;
	}

	public boolean handleTouch(MotionEvent event) {
		int action =event.getAction();
		float x = event.getX();
		float y = event.getY();

		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);

		boolean isSwipe = false;
		switch (action) {
			case MotionEvent.ACTION_DOWN:
				downX = x;
				downY = y;
				dragging = false;
				break;
			case MotionEvent.ACTION_MOVE:
				if (!dragging) {
					int dx = (int) (x - downX);
					int dy = (int) (y - downY);
					// A drag needs |dy| above the slop and larger than |dx|. dy <= 0 (finger moved
					// up) gives 1 and anything else gives 0, matching SwipeListener. Setting
					// dragging stops repeat reports within the same gesture.
					if (Math.abs(dy) > touchSlop && Math.abs(dy) > Math.abs(dx)) {
						dragging = true;
						int direction = dy <= 0 ? 1 : 0;
						if (listener != null) {
							listener.onSwipe(view, direction);
						}
						isSwipe = true;
					}
				}
				break;
			case MotionEvent.ACTION_UP:
				if (!dragging) {
					// Units of 1000 give pixels per second, capped at the system maximum. A fling
					// needs more vertical than horizontal speed and over 500 px/s, so yVelocity =
					// -800 reports 1.
					velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
					int xVelocity = (int) velocityTracker.getXVelocity();
					int yVelocity = (int) velocityTracker.getYVelocity();

					if (Math.abs(yVelocity) > Math.abs(xVelocity)) {
						int direction = -1;
						if (yVelocity > 500) {
							direction = 0;
						} else if (yVelocity < -500) {
							direction = 1;
						}
						if (direction != -1) {
							if (listener != null) {
								listener.onSwipe(view, direction);
							}
							isSwipe = true;
						}
					}
				}
				recycleTracker();
				break;
			case MotionEvent.ACTION_CANCEL:
				recycleTracker();
				dragging = false;
				break;
			default:
				break;
		}

		return isSwipe;
	}

	private void recycleTracker() {
		if (velocityTracker != null) {
			velocityTracker.recycle();
			velocityTracker = null;
		}
	}

}
