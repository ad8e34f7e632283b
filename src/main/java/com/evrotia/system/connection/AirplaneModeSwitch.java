package com.evrotia.system.connection;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;

public class AirplaneModeSwitch {

	/**
	 * @return <code>true</code> if airplane mode is on. The setting moved from System to Global in
	 *         JELLY_BEAN_MR1.
	 */
	@SuppressWarnings("deprecation")
	public static boolean isAirplaneModeOn(Context context) {
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
			return Settings.System.getInt(context.getContentResolver(),
					Settings.System.AIRPLANE_MODE_ON, 0) == 1;
		}
		return Settings.Global.getInt(context.getContentResolver(),
				Settings.Global.AIRPLANE_MODE_ON, 0) == 1;
	}

	/**
	 * Writes the setting and tells the system, as the platform's own toggle does. Only works up to
	 * JELLY_BEAN, where apps may still write it.
	 */
	@SuppressWarnings("deprecation")
	public static boolean setAirplaneModeOn(Context context, boolean on) {
		boolean res = Settings.System.putInt(context.getContentResolver(),
				Settings.System.AIRPLANE_MODE_ON, on ? 1 : 0);
		Intent intent = new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED);
		intent.putExtra("state", on);
		context.sendBroadcast(intent);
		return res;
	}
}
