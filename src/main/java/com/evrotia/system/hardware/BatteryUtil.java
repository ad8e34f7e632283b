package com.evrotia.system.hardware;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

/**
 * Common Android API.
 */
public class BatteryUtil {

	/**
	 * Get current battery level.
	 * 
	 * @param context
	 * @return Battery level ranging from 0 to 100.
	 */
	public static int getBatteryLevel(Context context) {
		int res = 0;
		IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
		// Registering a null receiver for this sticky broadcast returns the last battery intent
		// without subscribing.
		Intent batteryStatus = context.registerReceiver(null, ifilter);
		if (batteryStatus != null) {
			int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
			// A missing level, a missing scale or a zero scale gives 0, and no division by zero
			// occurs. Level 45 with scale 50 gives 45*100/50 = 90.
			if (level != 0) {
				int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, 0);
				if (scale != 0) {
					res = level * 100 / scale;
				}
			}
		}
		return res;
	}

	/**
	 * @return <code>true</code> if the phone is USB charging.
	 */
	public static boolean isCharging(Context context) {
		boolean res = false;
		IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
		Intent batteryStatus = context.registerReceiver(null, ifilter);

		if (batteryStatus != null) {
			int chargePlug = batteryStatus.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
			// Only USB counts; other power sources give false.
			if (BatteryManager.BATTERY_PLUGGED_USB == chargePlug) {
				res = true;
			}
		}
		return res;
	}

	/**
	 * Get battery status.
	 * 
	 * @param context
	 * @return One of BatteryManager.BATTERY_STATUS_CHARGING, etc. BatteryManager.BATTERY_STATUS_UNKNOWN if failed.
	 */
	public static int getBatteryStatus(Context context) {
		int res = BatteryManager.BATTERY_STATUS_UNKNOWN;
		IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
		Intent batteryStatus = context.registerReceiver(null, ifilter);
		if (batteryStatus != null) {
			res = batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS,
					BatteryManager.BATTERY_STATUS_UNKNOWN);
		}
		return res;
	}
}
