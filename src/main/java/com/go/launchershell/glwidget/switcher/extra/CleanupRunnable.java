/*
 * Runs the layer's cleanup, then hides the full switch widget, immediately if requested, and drops
 * the layer's reference to it.
 */
package com.go.launchershell.glwidget.switcher.extra;

class CleanupRunnable implements Runnable {
	final DragLayer layer;
	final boolean immediate;

	CleanupRunnable(DragLayer layer, boolean immediate) {
		this.layer = layer;
		this.immediate = immediate;
	}

	@Override
	public void run() {
		layer.cleanup();
		layer.switchWidget.hideFullWidget(immediate);
		layer.switchWidget = null;
	}
}
