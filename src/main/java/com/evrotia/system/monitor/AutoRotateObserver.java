/*
 * Watches the accelerometer-rotation system setting once SettingsMonitor registers it. On each
 * change notice it re-reads auto-rotate and broadcasts 1 or 0 only when the result differs from
 * the monitor's cached rotationState, which it then updates.
 */
package com.evrotia.system.monitor;

import android.database.ContentObserver;
import android.os.Handler;
import com.evrotia.system.setting.AutoRotateSwitch;

class AutoRotateObserver extends ContentObserver {
	
	final SettingsMonitor monitor;

	public AutoRotateObserver(SettingsMonitor monitor, Handler handler) {
		super(handler);
		this.monitor = monitor;
	}
	
	@Override
	public void onChange(boolean selfChange) {
		super.onChange(selfChange);
		
		if (AutoRotateSwitch.isAutoRotateOn(monitor.context)) {
			if (monitor.rotationState != 1) {
				monitor.broadcastState("com.evrotia.system.GO_ACTION_AUTOROTATE_CHANGED", 1);
				monitor.rotationState = 1;
			}
		} else {
			if (monitor.rotationState != 0) {
				monitor.broadcastState("com.evrotia.system.GO_ACTION_AUTOROTATE_CHANGED", 0);
				monitor.rotationState = 0;
			}
		}
	}

}
