package com.evrotia.gl.view;

import android.view.ViewConfiguration;

final class GLViewCheckForTap implements Runnable {
	final GLView view;

	GLViewCheckForTap(GLView view) {
		this.view = view;
	}

	public void run() {
		// Clears one private flag bit and sets another. If the view flag is set, the long-click
		// check is scheduled after the tap timeout.
		view.privateFlags &= ~GLView.PREPRESSED;
		view.privateFlags |= GLView.PRESSED;
		view.refreshDrawableState();
		if ((view.viewFlags & GLView.LONG_CLICKABLE) == GLView.LONG_CLICKABLE) {
			view.postCheckForLongClick(ViewConfiguration.getTapTimeout());
		}
	}
}
