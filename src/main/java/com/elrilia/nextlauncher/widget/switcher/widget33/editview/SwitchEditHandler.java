/*
 * Runs refreshSwitches on the edit view when message 102 arrives on this handler's Looper thread;
 * every other code is ignored.
 */
package com.elrilia.nextlauncher.widget.switcher.widget33.editview;

import android.os.Handler;
import android.os.Message;

class SwitchEditHandler extends Handler {

	final SwtichEdit33View mView;

	SwitchEditHandler(SwtichEdit33View view) {
		mView = view;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 102:
			mView.refreshSwitches();
			break;
		default:
			break;
		}
	}
}
