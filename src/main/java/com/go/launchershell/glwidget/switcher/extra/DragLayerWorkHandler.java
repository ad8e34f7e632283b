/*
 * Runs the layer's storage work on the given looper. Message 100 loads the switches and then posts
 * 102 to the layer's UI handler. Message 101 saves switch positions, and other codes are ignored.
 */
package com.go.launchershell.glwidget.switcher.extra;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class DragLayerWorkHandler extends Handler {
	final DragLayer layer;

	public DragLayerWorkHandler(DragLayer layer, Looper looper) {
		super(looper);
		this.layer = layer;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 100:
			layer.loadSwitchFromDb();
			layer.uiHandler.sendEmptyMessage(102);
			break;
		case 101:
			layer.saveSwitchPositions();
			break;
		default:
			break;
		}
	}
}
