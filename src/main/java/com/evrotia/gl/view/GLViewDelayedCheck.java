/*
 * Delayed long-press check: once posted, it performs the view's long click if the press is still
 * valid.
 */
package com.evrotia.gl.view;

class GLViewDelayedCheck implements Runnable {
	final GLView view;

	private int savedVersion;

	GLViewDelayedCheck(GLView view) {
		this.view = view;
	}

	public void saveVersion() {
		savedVersion = view.windowAttachCount;
	}

	public void run() {
		// Skipped if the press ended, the parent is gone, or the view re-attached after
		// saveVersion.
		if (view.isPressed() && view.parent != null
				&& savedVersion == view.windowAttachCount
				&& view.performLongClick()) {
			view.hasPerformedLongPress = true;
		}
	}
}
