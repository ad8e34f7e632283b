/*
 * Handles change notices for both screen brightness and brightness mode, because SettingsMonitor
 * registers this one observer on both URIs. Each notice re-reads both values and broadcasts them
 * together under the monitor's permission.
 */
package com.evrotia.system.monitor;

import android.content.Intent;
import android.database.ContentObserver;
import android.os.Handler;
import com.evrotia.system.setting.ScreenUtil;

class BrightnessObserver extends ContentObserver {
	
	final SettingsMonitor monitor;

	public BrightnessObserver(SettingsMonitor monitor, Handler handler) {
		super(handler);
		this.monitor = monitor;
	}
	
	@Override
	public void onChange(boolean selfChange) {
		super.onChange(selfChange);
		
		int autoBrightness = ScreenUtil.isAutoBrightnessEnabled(monitor.context) ? 1 : 0;
		int brightness = ScreenUtil.getScreenBrightness(monitor.context);
		// Either value changing triggers one broadcast carrying both; for example, only the mode
		// flipping from 0 to 1 still resends the unchanged level.
		if (monitor.brightnessLevel != brightness
				|| monitor.autoBrightnessState != autoBrightness) {
			monitor.brightnessLevel = brightness;
			monitor.autoBrightnessState = autoBrightness;
			Intent intent = new Intent("com.evrotia.system.GO_ACTION_SCREEN_BRIGHTNESS_CHANGED");
			intent.putExtra("com.evrotia.system.BRIGHTNESS", brightness);
			intent.putExtra("com.evrotia.system.AUTO_BRIGHTNESS", autoBrightness);
			monitor.context.sendBroadcast(intent, monitor.permission);
		}
	}

}
