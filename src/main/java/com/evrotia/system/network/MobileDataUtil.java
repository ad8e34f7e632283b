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
	public static boolean isMobileDataEnabled(Context paramContext) {
		// API level 8 and below are reported as having no mobile data, and no toggle is tried.
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
			// No mobile data
			return false;
		}
		// A missing "mobile_data" setting reads as 0, so it counts as disabled.
		if (Settings.Secure.getInt(paramContext.getContentResolver(),
				"mobile_data", 0) == 1) {
			return true;
		}
		return false;
	}

	/**
	 * @return <code>true</code> if call succeeded.
	 */
	@SuppressWarnings("deprecation")
	public static boolean setMobileDataEnabled(Context paramContext, boolean paramBoolean) {
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
			// No mobile data
			return false;
		}
		ConnectivityManager localConnectivityManager = (ConnectivityManager) paramContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		return invokeSetMobileData(localConnectivityManager, paramBoolean);
	}

	private static boolean invokeSetMobileData(ConnectivityManager paramConnectivityManager,
			Boolean paramBoolean) {
		boolean res = true;
		Class<?> arrayOfClass[] = new Class<?>[1];
		// The component type of boolean[] is the primitive boolean.class. That matches
		// setMobileDataEnabled(boolean), which Boolean.class would not.
		Class<?> localClass = (new boolean[0]).getClass();
		arrayOfClass[0] = localClass.getComponentType();
		try {
			Method localMethod = ConnectivityManager.class.getMethod("setMobileDataEnabled",
					arrayOfClass);
			if (localMethod != null) {
				Object[] arrayOfObject = new Object[1];
				arrayOfObject[0] = paramBoolean;
				boolean accessible = localMethod.isAccessible();
				localMethod.setAccessible(true);
				localMethod.invoke(paramConnectivityManager, arrayOfObject);
				localMethod.setAccessible(accessible);
			}
		} catch (Exception localException) {
			localException.printStackTrace();
			res = false;
		}
		return res;
	}
}
