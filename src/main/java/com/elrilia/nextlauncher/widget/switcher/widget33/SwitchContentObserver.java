/*
 * When the observed data changes, this clears the view's rowsIncomplete flag and asks the view's
 * handler to run registerObservers again.
 */
package com.elrilia.nextlauncher.widget.switcher.widget33;

import android.database.ContentObserver;
import android.os.Handler;

public class SwitchContentObserver extends ContentObserver {

	final Switch33View mView;

	public SwitchContentObserver(Switch33View view, Handler handler) {
		super(handler);
		mView = view;
	}

	@Override
	public void onChange(boolean selfChange) {
		super.onChange(selfChange);
		mView.rowsIncomplete = false;
		// Dropping any pending message 1 first collapses a burst of changes into one queued call;
		// delay 0 still runs it later on the handler's thread, not inline.
		mView.handler.removeMessages(1);
		mView.handler.sendEmptyMessageDelayed(1, 0);
	}
}
