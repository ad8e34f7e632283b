package com.evrotia.gl.view;

import android.view.ViewConfiguration;

final class GLViewCheckForTap implements Runnable {
	final GLView view;

	GLViewCheckForTap(GLView view) {
		this.view = view;
	}

	public void run() {
		// The pre-press becomes a press. A long-clickable view then starts its long-click check,
		// shortened by the tap timeout already waited.
		view.privateFlags &= ~GLView.PREPRESSED;
		view.privateFlags |= GLView.PRESSED;
		view.refreshDrawableState();
		if ((view.viewFlags & GLView.LONG_CLICKABLE) == GLView.LONG_CLICKABLE) {
			view.postCheckForLongClick(ViewConfiguration.getTapTimeout());
		}
	}
}
