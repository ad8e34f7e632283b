/*
 * Reports whether GPS is among the allowed location providers in the secure settings list.
 */
package com.evrotia.system.network;

import android.content.Context;
import android.location.LocationManager;
import android.provider.Settings;

public class LocationState {
	/**
	 * @return <code>true</code> if the GPS provider is enabled.
	 */
	public static boolean isGpsEnabled(Context context) {
		String str = Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
		if (str == null) {
			return false;
		}
		// A substring match on the lowercased list, so any entry containing "gps" counts.
		return str.trim().toLowerCase().contains(LocationManager.GPS_PROVIDER);
	}
}
