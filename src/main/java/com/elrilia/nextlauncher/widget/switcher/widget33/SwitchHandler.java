/*
 * Routes message 1 to the view's registerObservers on the thread whose Looper this handler is
 * bound to; every other code is ignored.
 */
package com.elrilia.nextlauncher.widget.switcher.widget33;

import android.os.Handler;
import android.os.Message;

class SwitchHandler extends Handler {

	final Switch33View mView;
	
	SwitchHandler(Switch33View view) {
		mView = view;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			mView.registerObservers();
			break;
		default:
			break;
		}
	}
}
