package com.elrilia.nextlauncher.widget.switcher.widget33.editview;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Runs on the editor's query thread: message 101 writes the current slot order to the provider.
 */
class QueryHandler extends Handler {

	final SwtichEdit33View mView;

	QueryHandler(SwtichEdit33View view, Looper looper) {
		super(looper);
		mView = view;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 101:
			mView.saveSwitches();
			break;
		default:
			break;
		}
	}
}
