/*
 * Reads and writes the system haptic-feedback setting, stored as 0 or 1; an unset value reads as
 * 0, so off.
 */
package com.evrotia.system.setting;

import android.content.Context;
import android.provider.Settings;

public class HapticFeedbackSwitch {

	/**
	 * @return <code>true</code> only when the setting is 1, as HapticObserver reads it.
	 */
	public static boolean isHapticFeedbackOn(Context context) {
		return Settings.System.getInt(context.getContentResolver(),
				Settings.System.HAPTIC_FEEDBACK_ENABLED, 0) == 1;
	}

	public static boolean setHapticFeedbackOn(Context context, boolean on) {
		// Returns whether the settings provider stored the value.
		return Settings.System.putInt(context.getContentResolver(),
				Settings.System.HAPTIC_FEEDBACK_ENABLED, on ? 1 : 0);
	}
}
