package com.evrotia.gl.view;

class GLViewPendingTask implements Runnable {
	final GLViewWrapper wrapper;

	GLViewPendingTask(GLViewWrapper wrapper) {
		this.wrapper = wrapper;
	}

	/**
	 * Runs the action at most once per set. It is cleared before it runs, so an action it sets
	 * while running is kept.
	 */
	public void run() {
		final Runnable action = wrapper.pendingAction;
		if (action != null) {
			wrapper.pendingAction = null;
			action.run();
		}
	}
}
