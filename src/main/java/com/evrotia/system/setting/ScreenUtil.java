/*
 * Reads and writes the screen timeout, brightness and auto-brightness through Settings.System,
 * choosing the setting key by API level. Reads return 0 or false when the setting cannot be read.
 * Writes report the result of putInt, and setScreenBrightness also copies a stored brightness into
 * the given window's attributes.
 */
package com.evrotia.system.setting;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.view.Window;
import android.view.WindowManager;

public class ScreenUtil {

	/**
	 * @param context
	 * @return Current screen timeout, or 0 if it cannot be read.
	 */
	public static int getScreenTimeout(Context context) {
		int timeout = 0;
		try {
			// getInt without a default throws SettingNotFoundException when the key is missing;
			// this is caught and turned into 0.
			timeout = Settings.System.getInt(context.getContentResolver(),
					Settings.System.SCREEN_OFF_TIMEOUT);
		} catch (Exception e) {
			e.printStackTrace();
			timeout = 0;
		}
		return timeout;
	}

	/**
	 * 
	 * @param context
	 * @param timeout
	 * @return <code>true</code> if the operation succeeds.
	 */
	public static boolean setScreenTimeout(Context context, int timeout) {
		// The timeout is written unchecked and is in milliseconds, so 30000 means thirty seconds.
		return Settings.System.putInt(context.getContentResolver(),
				Settings.System.SCREEN_OFF_TIMEOUT, timeout);
	}

	/**
	 * @param context
	 * @return <code>true</code> if auto brightness is enabled.
	 */
	public static boolean isAutoBrightnessEnabled(Context context) {
		// This initial value is overwritten on every path below.
		boolean res = true;
		try {
			// From FROYO on, the literal key is read; before it, the SDK constant is read. Both
			// are compared with the automatic mode value.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
				if (Settings.System
						.getInt(context.getContentResolver(),
								SCREEN_BRIGHTNESS_MODE) == SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {
					res = true;
				} else {
					res = false;
				}
			} else {
				if (Settings.System.getInt(context.getContentResolver(), SCREEN_BRIGHTNESS_MODE_COMPAT) 
						== SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {
					res = true;
				} else {
					res = false;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			res = false;
		}
		return res;
	}

	/**
	 * @param context
	 * @param autoBrightness
	 * @return <code>true</code> if the operation succeeds.
	 */
	public static boolean setAutoBrightnessEnabled(Context context,
			boolean autoBrightness) {
		int brightnessMode = 0;
		// The API level chooses which key and which pair of mode constants are written.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
			if (autoBrightness) {
				brightnessMode = SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
			} else {
				brightnessMode = SCREEN_BRIGHTNESS_MODE_MANUAL;
			}
			return Settings.System.putInt(context.getContentResolver(),
					SCREEN_BRIGHTNESS_MODE, brightnessMode);
		} else {
			if (autoBrightness) {
				brightnessMode = SCREEN_BRIGHTNESS_MODE_COMPAT_AUTOMATIC;
			} else {
				brightnessMode = SCREEN_BRIGHTNESS_MODE_COMPAT_MANUAL;
			}
			return Settings.System.putInt(context.getContentResolver(),
					SCREEN_BRIGHTNESS_MODE_COMPAT, brightnessMode);
		}
	}

	/**
	 * @param context
	 * @return Current screen brightness. (0 - 255)
	 */
	public static int getScreenBrightness(Context context) {
		int brightness = 0;
		try {
			// A read failure gives 0, which cannot be told apart from a stored brightness of zero.
			brightness = Settings.System.getInt(context.getContentResolver(),
					SCREEN_BRIGHTNESS);
		} catch (Exception e) {
			e.printStackTrace();
			brightness = 0;
		}
		return brightness;
	}

	/**
	 * @param context
	 * @param window
	 * @param brightness
	 *            0 - 255
	 * @return <code>true</code> if the operation succeeds.
	 */
	public static boolean setScreenBrightness(Context context, Window window,
			int brightness) {
		boolean res = false;
		// Values outside 0 to 255 return false without writing anything.
		if (brightness >= 0 && brightness <= 255) {
			res = Settings.System.putInt(context.getContentResolver(),
					SCREEN_BRIGHTNESS, brightness);
			// The window is updated only after the setting write succeeds. A null window skips
			// this step and still returns true.
			if (res) {
				if (window != null) {
					WindowManager.LayoutParams lp = window.getAttributes();
					// The window expects a 0 to 1 fraction, so 255 gives 1.0 and 128 gives about
					// 0.502.
					lp.screenBrightness = brightness / 255.0f;
					window.setAttributes(lp);
				}
				res = true;
			}
		} else {
			res = false;
		}
		return res;
	}

	// --------------------------------------------------------------------------------------------------//
	// ----------------------------------private consts-----------------------------------------------//
	// --------------------------------------------------------------------------------------------------//

	/**
	 * Compile time
	 */
	private final static String SCREEN_BRIGHTNESS_MODE = "screen_brightness_mode";

	/**
	 * Compile time
	 */
	private final static int SCREEN_BRIGHTNESS_MODE_MANUAL = Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL;

	/**
	 * Compile time
	 */
	private final static int SCREEN_BRIGHTNESS_MODE_AUTOMATIC = Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;

	/**
	 * Compile time
	 */
	private final static String SCREEN_BRIGHTNESS = Settings.System.SCREEN_BRIGHTNESS;

	/**
	 * Compile time
	 */
	private static final String SCREEN_BRIGHTNESS_MODE_COMPAT = Settings.System.SCREEN_BRIGHTNESS_MODE;

	/**
	 * Compile time
	 */
	private static final int SCREEN_BRIGHTNESS_MODE_COMPAT_MANUAL = Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL;

	/**
	 * Compile time
	 */
	private static final int SCREEN_BRIGHTNESS_MODE_COMPAT_AUTOMATIC = Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;

}
