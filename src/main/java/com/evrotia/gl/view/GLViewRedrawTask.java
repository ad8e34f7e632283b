/*
 * Runnable that calls redraw on its view when run.
 */
package com.evrotia.gl.view;

final class GLViewRedrawTask implements Runnable {
	final GLView view;

	GLViewRedrawTask(GLView view) {
		this.view = view;
	}

	public void run() {
		view.redraw();
	}
}
