package com.evrotia.gl.view;

class GLViewPendingTask implements Runnable {
	final GLViewWrapper wrapper;

	GLViewPendingTask(GLViewWrapper wrapper) {
		this.wrapper = wrapper;
	}

	/**
	 * Runs the action at most once per set, and clears it only after it has run.
	 */
	public void run() {
		if (wrapper.pendingAction != null) {
			wrapper.pendingAction.run();
			wrapper.pendingAction = null;
		}
	}
}
