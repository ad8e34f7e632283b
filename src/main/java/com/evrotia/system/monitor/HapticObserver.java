/*
 * Reads the haptic-feedback system setting through the monitor's hapticResolver on each change
 * notice, and broadcasts when the raw value differs from the cached hapticState.
 */
package com.evrotia.system.monitor;

import android.database.ContentObserver;
import android.os.Handler;
import android.provider.Settings;

class HapticObserver extends ContentObserver {

	final SettingsMonitor monitor;
	public HapticObserver(SettingsMonitor monitor, Handler handler) {
		super(handler);
		this.monitor = monitor;
	}

	@Override
	public void onChange(boolean selfChange) {
		super.onChange(selfChange);
		
		// A missing setting reads as 0. The cache stores the raw integer, while any value other
		// than 1 is broadcast as 0, so a read of 2 followed by 0 sends 0 twice.
		int state = Settings.System.getInt(monitor.hapticResolver,
				Settings.System.HAPTIC_FEEDBACK_ENABLED, 0);
		if (monitor.hapticState != state) {
			monitor.hapticState = state;
			if (state == 1) {
				monitor.broadcastState("com.evrotia.system.GO_ACTION_HAPTIC_CHANGED", 1);
			} else {
				monitor.broadcastState("com.evrotia.system.GO_ACTION_HAPTIC_CHANGED", 0);
			}
		}
	}

}
