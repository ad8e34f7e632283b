package com.go.launchershell.glwidget.switcher.extra;

import android.os.Handler;
import android.os.Message;

class DragLayerHandler extends Handler {
	final DragLayer layer;

	DragLayerHandler(DragLayer layer) {
		this.layer = layer;
	}

	@Override
	public void handleMessage(Message msg) {
		// Message 102 (the order was loaded on the worker thread) re-binds the slots.
		if (msg.what == 102) {
			layer.refreshSwitches();
		}
	}
}
