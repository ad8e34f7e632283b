/*
 * Reads whether mobile data is on from the "mobile_data" secure setting, and changes it by calling
 * ConnectivityManager.setMobileDataEnabled through reflection. Both operations return false at or
 * below FROYO.
 */
package com.evrotia.system.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Build;
import android.provider.Settings;

import java.lang.reflect.Method;

public class MobileDataUtil {

	/**
	 * @return <code>true</code> if mobile data is enabled.
	 */
	public static boolean isMobileDataEnabled(Context context) {
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
			// No mobile data
			return false;
		}
		// A missing setting defaults to 0, so only an explicit 1 reports enabled.
		if (Settings.Secure.getInt(context.getContentResolver(),
				"mobile_data", 0) == 1) {
			return true;
		}
		return false;
	}

	/**
	 * @return <code>true</code> if call succeeded.
	 */
	@SuppressWarnings("deprecation")
	public static boolean setMobileDataEnabled(Context context, boolean enabled) {
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
			// No mobile data
			return false;
		}
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		return invokeSetMobileData(connectivityManager, enabled);
	}

	private static boolean invokeSetMobileData(ConnectivityManager connectivityManager,
			Boolean enabled) {
		boolean res = true;
		Class<?> paramTypes[] = new Class<?>[1];
		// The component type of boolean[] is the primitive boolean class, so getMethod looks for
		// setMobileDataEnabled(boolean).
		Class<?> booleanArrayClass = (new boolean[0]).getClass();
		paramTypes[0] = booleanArrayClass.getComponentType();
		try {
			Method method = ConnectivityManager.class.getMethod("setMobileDataEnabled",
					paramTypes);
			if (method != null) {
				Object[] args = new Object[1];
				// invoke unboxes the Boolean to fit the primitive parameter.
				args[0] = enabled;
				boolean accessible = method.isAccessible();
				method.setAccessible(true);
				method.invoke(connectivityManager, args);
				method.setAccessible(accessible);
			}
		} catch (Exception e) {
			e.printStackTrace();
			res = false;
		}
		// True means only that the call returned without an exception.
		return res;
	}
}
