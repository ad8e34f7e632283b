package com.go.launchershell.glwidget.switcher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Turns the monitor's system-change broadcasts into switch status broadcasts: each change makes
 * the service query the switches it touches again.
 */
class StatusReceiver extends BroadcastReceiver {

	final SwitchService service;

	StatusReceiver(SwitchService service) {
		this.service = service;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (action.equals("com.go.launchershell.glwidget.switcher.glwidget_flash_light_change")) {
			// The torch state lives only in the flash screen, so it comes with the broadcast.
			service.broadcastSwitchStatus(18, intent.getIntExtra("switch_state", 0), false);
		} else if (action.equals(Intent.ACTION_BATTERY_CHANGED)) {
			service.requestStatus(13);
			service.requestStatus(14);
		} else if (action.equals("com.evrotia.system.GO_ACTION_RINGER_CHANGED")) {
			// Sound and vibrate both follow the ringer mode.
			service.requestStatus(9);
			service.requestStatus(10);
		} else if (action.equals("com.evrotia.system.GO_ACTION_SDCARD_VOLUMN")) {
			service.requestStatus(15);
			service.requestStatus(14);
		} else {
			int id = switchId(action);
			if (id > 0) {
				service.requestStatus(id);
			}
		}
	}

	private static int switchId(String action) {
		String name = action.substring(action.lastIndexOf('.') + 1);
		if (name.equals("GO_ACTION_WIFI_CHANGED")) {
			return 1;
		} else if (name.equals("GO_ACTION_GPRS_CHANGED")) {
			return 2;
		} else if (name.equals("GO_ACTION_GPS_CHANGED")) {
			return 3;
		} else if (name.equals("GO_ACTION_BLUETOOTH_CHANGED")) {
			return 4;
		} else if (name.equals("GO_ACTION_AIRPLANE_CHANGED")) {
			return 5;
		} else if (name.equals("GO_ACTION_AUTOROTATE_CHANGED")) {
			return 6;
		} else if (name.equals("GO_ACTION_AUTOSYNC_CHANGED")) {
			return 7;
		} else if (name.equals("GO_ACTION_SCREEN_BRIGHTNESS_CHANGED")) {
			return 8;
		} else if (name.equals("GO_ACTION_VIBRATE_CHANGED")) {
			return 10;
		} else if (name.equals("GO_ACTION_SCREEN_TIMEOUT_CHANGED")) {
			return 11;
		} else if (name.equals("GO_ACTION_WIFI_HOTSPOT_CHANGED")) {
			return 16;
		} else if (name.equals("GO_ACTION_HAPTIC_CHANGED")) {
			return 17;
		}
		return 0;
	}

}
