/*
 * Treats every message the same way: its what code is passed, with the application context, to
 * SwitchService.initSwitch. It runs on the looper of the thread that constructs it.
 */
package com.go.launchershell.glwidget.switcher.extra;

import android.os.Handler;
import android.os.Message;

import com.evrotia.gl.view.GLView;
import com.go.launchershell.glwidget.switcher.SwitchService;

class SwitchMessageHandler extends Handler {
	final DragLayer layer;

	SwitchMessageHandler(DragLayer layer) {
		this.layer = layer;
	}

	@Override
	public void handleMessage(Message msg) {
		SwitchService.initSwitch(GLView.getApplicationContext(), msg.what);
	}
}
