/*
 * Turns storage mount and unmount broadcasts into the monitor's SD card state broadcast, 1 for
 * mounted and 0 for unmounted.
 */
package com.evrotia.system.monitor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class MediaMountReceiver extends BroadcastReceiver {

	final SettingsMonitor monitor;

	MediaMountReceiver(SettingsMonitor monitor) {
		this.monitor = monitor;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// Calling equals on the constant means an intent without an action is ignored, not thrown
		// on.
		if (Intent.ACTION_MEDIA_MOUNTED.equals(action)) {
			monitor.broadcastState("com.evrotia.system.GO_ACTION_SDCARD_VOLUMN", 1);
		} else if (Intent.ACTION_MEDIA_UNMOUNTED.equals(action)) {
			monitor.broadcastState("com.evrotia.system.GO_ACTION_SDCARD_VOLUMN", 0);
		}
	}

}
