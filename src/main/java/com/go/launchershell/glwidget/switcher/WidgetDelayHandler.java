package com.go.launchershell.glwidget.switcher;

import android.os.Handler;
import android.os.Message;

class WidgetDelayHandler extends Handler {
	final SwitchWidgetLarge widget;

	WidgetDelayHandler(SwitchWidgetLarge widget) {
		this.widget = widget;
	}

	@Override
	public void handleMessage(Message msg) {
		// Message 1 (a change in the provider) re-binds the cells; every other code is ignored.
		if (msg.what == 1) {
			widget.startLoading();
		}
	}
}
