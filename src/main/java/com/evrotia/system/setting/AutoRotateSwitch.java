/*
 * Reads and writes the system accelerometer-rotation setting as 0 or 1; an unset value reads as 0,
 * so off.
 */
package com.evrotia.system.setting;

import android.content.Context;
import android.provider.Settings;

public class AutoRotateSwitch {

	/**
	 * @return <code>true</code> if the screen turns with the device.
	 */
	public static boolean isAutoRotateOn(Context context) {
		return Settings.System.getInt(context.getContentResolver(),
				Settings.System.ACCELEROMETER_ROTATION, 0) == 1;
	}

	public static boolean setAutoRotateOn(Context context, boolean on) {
		// Returns whether the settings provider stored the value.
		return Settings.System.putInt(context.getContentResolver(),
				Settings.System.ACCELEROMETER_ROTATION, on ? 1 : 0);
	}
}
