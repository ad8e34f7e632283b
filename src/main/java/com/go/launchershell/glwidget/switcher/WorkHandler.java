package com.go.launchershell.glwidget.switcher;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class WorkHandler extends Handler {

	final SwitchService service;

	WorkHandler(SwitchService service, Looper looper) {
		super(looper);
		this.service = service;
	}

	@Override
	public void handleMessage(Message msg) {
		// 16 queries one switch's status, 17 applies a change; arg1 is the switch id.
		if (msg.what == 16) {
			service.queryInitialState(msg.arg1);
		} else if (msg.what == 17) {
			service.applySwitchState(msg.arg1, msg.arg2);
		}
	}

}
