/*
 * Runnable that clears its view's pressed state when run.
 */
package com.evrotia.gl.view;

final class GLViewUnsetPressedState implements Runnable {
	final GLView view;

	GLViewUnsetPressedState(GLView view) {
		this.view = view;
	}

	public void run() {
		view.setPressed(false);
	}
}
