/*
 * Holds per-window touch and event state and forwards window queries, such as focus, touch mode,
 * haptics, sounds, key dispatcher state and window token, to contentView, which must be set before
 * those methods are called.
 */
package com.evrotia.gl.view;

import android.graphics.Rect;
import android.os.Handler;
import android.os.IBinder;
import android.view.KeyEvent;

class WindowHost {
	final Rect windowRect = new Rect();
	final int[] windowLocation = new int[2];
	final int[] tempLocation = new int[2];
	long lastEventTime;
	int touchX;
	int touchY;
	boolean pressed;

	GLContentView contentView;
	Handler handler;

	WindowHost() {
	}

	public boolean isWindowFocused() {
		return contentView.hasWindowFocus();
	}

	public boolean hapticFeedback(int feedbackConstant, int flags) {
		contentView.performHapticFeedback(feedbackConstant, flags);
		// Returns true whether or not feedback was performed.
		return true;
	}

	public void playSound(int sound) {
		contentView.playSoundEffect(sound);
	}

	public long getLastEventTime() {
		return lastEventTime;
	}

	public boolean isInTouchMode() {
		return contentView.isInTouchMode();
	}

	/**
	 * Converts a point relative to the content view into window coordinates, e.g. (5,5) with the
	 * view at (100,40) becomes (105,45).
	 */
	public void offsetByWindowLocation(int[] point) {
		contentView.getLocationInWindow(windowLocation);
		point[0] += windowLocation[0];
		point[1] += windowLocation[1];
	}

	public KeyEvent.DispatcherState getKeyDispatcherState() {
		return contentView.getKeyDispatcherState();
	}

	public IBinder getWindowToken() {
		return contentView.getWindowToken();
	}
}
