package com.evrotia.gl.view;

final class GLViewHideTask implements Runnable {
	final GLView view;

	GLViewHideTask(GLView view) {
		this.view = view;
	}

	public void run() {
		// Clears the pressed state each time it is run.
		view.setPressed(false);
	}
}
