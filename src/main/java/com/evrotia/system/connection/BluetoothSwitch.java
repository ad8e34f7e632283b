package com.evrotia.system.connection;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;

public class BluetoothSwitch {

	/**
	 * @return One of BluetoothAdapter.STATE_OFF/TURNING_ON/ON/TURNING_OFF, or -1 when the device
	 *         has no Bluetooth adapter.
	 */
	public static int getBluetoothState(Context context) {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		if (adapter == null) {
			return -1;
		}
		return adapter.getState();
	}

	/**
	 * @param state
	 *            0 to turn Bluetooth off, 1 to turn it on.
	 * @return <code>true</code> if the request was accepted.
	 */
	public static boolean setBluetoothState(Context context, int state) {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		if (adapter == null) {
			return false;
		}
		return state == 1 ? adapter.enable() : adapter.disable();
	}
}
