package com.go.launchershell.glwidget.switcher.business;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.go.launchershell.glwidget.switcher.FlashLightUtil;

/**
 * Screens the widgets open for a tapped switch. They run with the widget's context inside the
 * launcher, so every start makes a new task and a missing screen is only logged.
 */
public final class SwitchActions {

	/**
	 * Volume rings (switch 19); style 1 for the 4x1 and 1x1 widgets, 2 for the circle widget.
	 */
	public static void openVolumeScreen(Context context, int style) {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		// As SwitchService.openVolumeSettings: the variant follows the orientation.
		if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			intent.setClassName(context.getPackageName(),
					"com.go.launchershell.glwidget.switcher.VolumeHorizontalActivity");
		} else {
			intent.setClassName(context.getPackageName(),
					"com.go.launchershell.glwidget.switcher.VolumeActivity");
		}
		intent.putExtra("start_activity_style_widget", style);
		start(context, intent);
	}

	/**
	 * Data roaming settings, the mobile data switch (2) up to API 8.
	 */
	public static void openDataRoamingSettings(Context context) {
		Intent intent = new Intent("android.settings.DATA_ROAMING_SETTINGS");
		intent.setComponent(new ComponentName("com.android.phone", "com.android.phone.Settings"));
		start(context, intent);
	}

	/**
	 * Battery use (switch 13).
	 */
	public static void openBatteryUsage(Context context) {
		Intent intent = new Intent(Intent.ACTION_POWER_USAGE_SUMMARY);
		intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		start(context, intent);
	}

	/**
	 * Torch or screen light (switch 18).
	 */
	public static void openFlashLight(Context context) {
		try {
			FlashLightUtil.openFlashLight(context);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Location settings (switch 3).
	 */
	public static void openLocationSettings(Context context) {
		start(context, new Intent("android.settings.LOCATION_SOURCE_SETTINGS"));
	}

	private static void start(Context context, Intent intent) {
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}
}
