/*
 * Reports screen-off timeout changes: each notice re-reads the timeout and sends the new value
 * under the monitor's permission, only when it differs from the monitor's timeoutValue.
 */
package com.evrotia.system.monitor;

import android.content.Intent;
import android.database.ContentObserver;
import android.os.Handler;
import com.evrotia.system.setting.ScreenUtil;

class ScreenTimeoutObserver extends ContentObserver {
	
	final SettingsMonitor monitor;

	public ScreenTimeoutObserver(SettingsMonitor monitor, Handler handler) {
		super(handler);
		this.monitor = monitor;
	}
	
	@Override
	public void onChange(boolean selfChange) {
		super.onChange(selfChange);
		
		int timeout = ScreenUtil.getScreenTimeout(monitor.context);
		// timeoutValue starts at -1000000, so the first notice broadcasts unless the timeout read
		// equals that number.
		if (monitor.timeoutValue != timeout) {
			monitor.timeoutValue = timeout;
			Intent intent = new Intent("com.evrotia.system.GO_ACTION_SCREEN_TIMEOUT_CHANGED");
			intent.putExtra("com.evrotia.system.TIMEOUT", timeout);
			monitor.context.sendBroadcast(intent, monitor.permission);
		}
		
	}

}
