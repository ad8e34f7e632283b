/*
 * Receives the framework broadcasts whose actions SettingsMonitor added to its shared filter, and
 * turns each into the matching app-specific broadcast through the monitor. Wi-Fi and Bluetooth
 * states are forwarded as the raw codes from the intent, while screen, vibrate, ringer and
 * airplane states are reduced to 1 or 0. Each of these is sent only when it differs from the
 * monitor's cached field.
 */
package com.evrotia.system.monitor;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import com.evrotia.system.setting.AudioUtil;

class StateReceiver extends BroadcastReceiver {
	
	final SettingsMonitor monitor;
	
	StateReceiver(SettingsMonitor monitor) {
		this.monitor = monitor;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (action.equals(WifiManager.WIFI_STATE_CHANGED_ACTION)) {
			// A missing extra reads as WIFI_STATE_UNKNOWN, which still counts as a change if it
			// differs from the cache.
			int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE,
					WifiManager.WIFI_STATE_UNKNOWN);
			if (monitor.wifiState != wifiState) {
				monitor.wifiState = wifiState;
				monitor.broadcastState("com.evrotia.system.GO_ACTION_WIFI_CHANGED", monitor.wifiState);
			}
		} else if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
			// A missing extra reads as -1, equal to the initial cache, so it is dropped before any
			// state arrives. After a state has been cached, it is broadcast like any other change.
			int bluetoothState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
			if (monitor.bluetoothState != bluetoothState) {
				monitor.bluetoothState = bluetoothState;
				monitor.broadcastState("com.evrotia.system.GO_ACTION_BLUETOOTH_CHANGED",
						monitor.bluetoothState);
			}
		} else if (action.equals("android.net.wifi.WIFI_AP_STATE_CHANGED")) {
			// The hotspot state is not cached, so every hotspot intent is rebroadcast, repeated
			// values included.
			int wifiApState = intent.getIntExtra("wifi_state", 14);
			monitor.broadcastState("com.evrotia.system.GO_ACTION_WIFI_HOTSPOT_CHANGED",
					wifiApState);
		} else if (action.equals(Intent.ACTION_SCREEN_OFF)) {
			if (monitor.screenState != 0) {
				monitor.broadcastState("com.evrotia.system.GO_ACTION_SCREEN_CHANGED", 0);
				monitor.screenState = 0;
			}
		} else if (action.equals(Intent.ACTION_SCREEN_ON)) {
			if (monitor.screenState != 1) {
				monitor.broadcastState("com.evrotia.system.GO_ACTION_SCREEN_CHANGED", 1);
				monitor.screenState = 1;
			}
		} else if (action.equals("android.media.VIBRATE_SETTING_CHANGED")) {
			// Vibrate and ringer state are re-queried from AudioUtil rather than read from intent
			// extras.
			if (AudioUtil.isVibrateOn(context)) {
				if (monitor.vibrateState != 1) {
					monitor.broadcastState("com.evrotia.system.GO_ACTION_VIBRATE_CHANGED", 1);
					monitor.vibrateState = 1;
				}
			} else {
				if (monitor.vibrateState != 0) {
					monitor.broadcastState("com.evrotia.system.GO_ACTION_VIBRATE_CHANGED", 0);
					monitor.vibrateState = 0;
				}
			}
		} else if (action.equals("android.media.RINGER_MODE_CHANGED")) {
			if (AudioUtil.isRingerNormal(context)) {
				if (monitor.ringerState != 1) {
					monitor.broadcastState("com.evrotia.system.GO_ACTION_RINGER_CHANGED", 1);
					monitor.ringerState = 1;
				}
			} else {
				if (monitor.ringerState != 0) {
					monitor.broadcastState("com.evrotia.system.GO_ACTION_RINGER_CHANGED", 0);
					monitor.ringerState = 0;
				}
			}
		} else if (action.equals(Intent.ACTION_AIRPLANE_MODE_CHANGED)) {
			// Airplane mode comes from the intent's boolean state extra, which reads as false when
			// absent.
			boolean state = intent.getBooleanExtra("state", false);
			if (state) {
				if (monitor.airplaneState != 1) {
					monitor.broadcastState("com.evrotia.system.GO_ACTION_AIRPLANE_CHANGED", 1);
					monitor.airplaneState = 1;
				}
			} else {
				if (monitor.airplaneState != 0) {
					monitor.broadcastState("com.evrotia.system.GO_ACTION_AIRPLANE_CHANGED", 0);
					monitor.airplaneState = 0;
				}
			}
		}
	}

}
