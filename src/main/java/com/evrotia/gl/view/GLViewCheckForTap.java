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
		view.privateFlags &= 0xfdffffff;
		view.privateFlags |= 0x4000;
		view.refreshDrawableState();
		if ((view.viewFlags & 0x200000) == 0x200000) {
			view.postCheckForLongClick(ViewConfiguration.getTapTimeout());
		}
	}
}
