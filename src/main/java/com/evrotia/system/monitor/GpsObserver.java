/*
 * Turns change notices on the allowed-location-providers setting into GPS on/off broadcasts. Each
 * notice re-checks GPS and compares the result with the monitor's gpsState, so only transitions
 * are sent. The first notice always broadcasts because gpsState starts at -1.
 */
package com.evrotia.system.monitor;

import android.database.ContentObserver;
import android.os.Handler;
import com.evrotia.system.network.LocationState;

class GpsObserver extends ContentObserver {
	
	final SettingsMonitor monitor;

	public GpsObserver(SettingsMonitor monitor, Handler handler) {
		super(handler);
		this.monitor = monitor;
	}
	
	@Override
	public void onChange(boolean selfChange) {
		if (LocationState.isGpsEnabled(monitor.context)) {
			if (monitor.gpsState != 1) {
				monitor.broadcastState("com.evrotia.system.GO_ACTION_GPS_CHANGED", 1);
				monitor.gpsState = 1;
			}
		} else {
			if (monitor.gpsState != 0) {
				monitor.broadcastState("com.evrotia.system.GO_ACTION_GPS_CHANGED", 0);
				monitor.gpsState = 0;
			}
		}
	}

}
