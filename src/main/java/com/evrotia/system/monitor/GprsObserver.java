/*
 * Re-reads whether mobile data is on whenever the mobile_data secure setting changes, and
 * broadcasts 1 or 0 through the monitor. Notices that leave the cached gprsState unchanged are
 * skipped. Since gprsState starts at -1, the first notice always broadcasts.
 */
package com.evrotia.system.monitor;

import android.database.ContentObserver;
import android.os.Handler;
import com.evrotia.system.network.MobileDataUtil;

class GprsObserver extends ContentObserver {
	
	final SettingsMonitor monitor;

	public GprsObserver(SettingsMonitor monitor, Handler handler) {
		super(handler);
		this.monitor = monitor;
	}
	
	@Override
	public void onChange(boolean selfChange) {
		super.onChange(selfChange);
		
		if (MobileDataUtil.isMobileDataEnabled(monitor.context)) {
			if (monitor.gprsState != 1) {
				monitor.broadcastState("com.evrotia.system.GO_ACTION_GPRS_CHANGED", 1);
				monitor.gprsState = 1;
			}
		} else {
			if (monitor.gprsState != 0) {
				monitor.broadcastState("com.evrotia.system.GO_ACTION_GPRS_CHANGED", 0);
				monitor.gprsState = 0;
			}
		}
	}

}
