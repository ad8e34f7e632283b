package com.evrotia.system.network;

import android.content.Context;
import android.net.wifi.WifiManager;

/**
 * Common Android API.
 */
public class WifiUtil {

	/**
	 * @param context
	 *            The context.
	 * @return <code>true</code> if WIFI is enabled.
	 */
	public static boolean isWifiEnabled(Context context) {
		WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		// Only the fully enabled state counts. ENABLING, DISABLING and UNKNOWN all give false.
		return wm.getWifiState() == WifiManager.WIFI_STATE_ENABLED;
	}

	/**
	 * @param context
	 *            The context.
	 * @return <code>true</code> if WIFI is enabling. This state is before {@link #isWifiEnabled} turns to be true.
	 */
	public static boolean isWifiEnabling(Context context) {
		WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		return wm.getWifiState() == WifiManager.WIFI_STATE_ENABLING;
	}

	/**
	 * @param context
	 *            The context.
	 * @return <code>true</code> if WIFI is disabled.
	 */
	public static boolean isWifiDisabled(Context context) {
		WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		return wm.getWifiState() == WifiManager.WIFI_STATE_DISABLED;
	}

	/**
	 * @param context
	 *            The context.
	 * @return <code>true</code> if WIFI is disabling. This state is before {@link #isWifiDisabled} turns to be true.
	 */
	public static boolean isWifiDisabling(Context context) {
		WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		return wm.getWifiState() == WifiManager.WIFI_STATE_DISABLING;
	}

	/**
	 * @param context
	 *            The context.
	 * @return <code>true</code> if the WIFI state cannot be read.
	 */
	public static boolean isWifiStateUnknown(Context context) {
		WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		return wm.getWifiState() == WifiManager.WIFI_STATE_UNKNOWN;
	}

	/**
	 * Alias for isWifiDisabling().
	 * 
	 * @param context
	 *            The context.
	 * @return <code>true</code> if WIFI is disabling. This state is before {@link #isWifiDisabled} turns to be true.
	 */
	public static boolean isWifiDisablingState(Context context) {
		// This is the same check as isWifiDisabling, and the two must stay in step.
		WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		return wm.getWifiState() == WifiManager.WIFI_STATE_DISABLING;
	}

	/**
	 * @param context
	 *            The context.
	 * @param enable
	 *            <code>true</code> to enable WIFI.
	 * @return <code>true</code> if the operation succeeds.
	 */
	public static boolean setWifiEnabled(Context context, boolean enable) {
		boolean res = false;
		WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		// The returned state may still be ENABLING or DISABLING, so callers poll isWifiEnabled or
		// isWifiDisabled to see the outcome.
		try {
			res = wm.setWifiEnabled(enable);
		} catch (SecurityException e) {
			e.printStackTrace();
			res = false;
		}
		return res;
	}

}
