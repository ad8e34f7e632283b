package com.evrotia.system.monitor;

import android.content.ContentResolver;
import android.content.SyncStatusObserver;

class SyncStatusListener implements SyncStatusObserver {

	final SettingsMonitor monitor;

	SyncStatusListener(SettingsMonitor monitor) {
		this.monitor = monitor;
	}

	@Override
	public void onStatusChanged(int which) {
		// Called on a sync thread for any sync settings change; only a change of the master switch
		// is broadcast, with monitor.autoSyncState as its cache.
		int state = ContentResolver.getMasterSyncAutomatically() ? 1 : 0;
		if (monitor.autoSyncState != state) {
			monitor.autoSyncState = state;
			monitor.broadcastState("com.evrotia.system.GO_ACTION_AUTOSYNC_CHANGED", state);
		}
	}

}
