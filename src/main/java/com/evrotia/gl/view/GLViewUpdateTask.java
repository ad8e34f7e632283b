/*
 * Runnable that calls update on its view when run.
 */
package com.evrotia.gl.view;

class GLViewUpdateTask implements Runnable {
	final GLView view;

	GLViewUpdateTask(GLView view) {
		this.view = view;
	}

	public void run() {
		view.update();
	}
}
