/*
 * Queries and toggles the Wi-Fi access point by calling WifiManager methods that are found by name
 * through reflection. initWifiApMethods scans the methods once and caches up to four of them, then
 * marks itself done even if some are missing, so callers check each field for null.
 * setWifiApEnabled reuses the current AP configuration. When enabling, it refuses while Wi-Fi is
 * on or turning on, and it checks the AP state first. Both public methods return false at or below
 * ECLAIR_MR1.
 */
package com.evrotia.system.network;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Build;

import java.lang.reflect.Method;

public class WifiApUtil {
	/**
	 * Set after the first scan that returns a method array. Later calls never rescan, so a method
	 * that was not found stays null.
	 */
	private static boolean wifiApInitialized = false;
	private static Method wifiApEnabledMethod = null;
	private static Method setWifiApEnabledMethod = null;
	private static Method getWifiApConfigurationMethod = null;
	private static Method wifiApStateMethod = null;
	
	/**
	 * @return <code>true</code> if WIFI Access Point is enabled.
	 */
	public static boolean isWifiApEnabled(Context context){
		boolean res = false;
		if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.ECLAIR_MR1){
			res = false;
		}else{
			WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			if(!initWifiApMethods(wm)){
				res = false;
			}else{
				if(wifiApEnabledMethod == null){
					res = false;
				}else{
					Boolean enabled = false;
					try {
						enabled = (Boolean) wifiApEnabledMethod.invoke(wm);
					} catch (Exception e) {
						e.printStackTrace();
						return false;
					}
					res = enabled;
				}
			}
		}
		return res;
	}
	
	/**
	 * @param context
	 * @param enabled
	 * @return <code>true</code> if the operation succeeds.
	 */
	public static boolean setWifiApEnabled(Context context, boolean enabled){
		// Success means setWifiApEnabled was invoked without an exception.
		boolean res = false;
		if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.ECLAIR_MR1){
			res = false;
		}else{
			boolean invoked = false;
			WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			// The return value is ignored; the null checks on the cached setter below handle a
			// failed scan.
			initWifiApMethods(wm);
			// The configuration is fetched before branching, so both branches pass the same
			// (config, enabled) pair. It is null when the getter is missing or throws.
			Object[] arg = new Object[]{getWifiApConfiguration(wm), enabled};
			if(!enabled){
				//Disable
				try {
					if(setWifiApEnabledMethod != null){
						setWifiApEnabledMethod.invoke(wm, arg);
						invoked = true;
					}
				} catch (Exception e) {
					invoked = false;
					e.printStackTrace();
				}
				res = invoked;
			}else{
				//Enable
				if(WifiUtil.isWifiEnabled(context) || WifiUtil.isWifiEnabling(context)){
					res = false;
				}else{
					if(wifiApStateMethod == null){
						res = false;
					}else{
						// If the state cannot be read, the result is 14, which falls into the
						// skipped branch below.
						int wifiApState = getWifiApState(wm);
						// AP states 4 and 14 (failed) skip the call, which counts as a failure
						if((wifiApState != 4) && (wifiApState != 14)){
							try {
								if(setWifiApEnabledMethod != null){
									setWifiApEnabledMethod.invoke(wm, arg);
									invoked = true;
								}
							} catch (Exception e) {
								invoked = false;
								e.printStackTrace();
							}
						}
						// invoked stays false when the state check skipped the call or the setter
						// was not found.
						res = invoked;
					}
				}
			}
		}
		return res;
	}
	
	
	/**
	 * Initialize methods of WifiManager.
	 * @param wm
	 * @return <code>true</code> if the init succeeds.
	 */
	private static boolean initWifiApMethods(WifiManager wm){
		boolean res = true;
		if(wifiApInitialized){
			res = true; //Has already initialized correctly
		}else {
			if(wm == null){
				res = false;
			}else{
				Class<?> clazz = wm.getClass();
				Method[] methods = clazz.getMethods();
				if(methods != null){
					// Methods are matched by name only. If a name is overloaded, the last one in
					// array order is kept.
					for(Method method : methods){
						String mName = method.getName();
						if(mName.equals("isWifiApEnabled")){
							wifiApEnabledMethod = method;
						}else if(mName.equals("setWifiApEnabled")){
							setWifiApEnabledMethod = method;
						}else if(mName.equals("getWifiApConfiguration")){
							getWifiApConfigurationMethod = method;
						}else if(mName.equals("getWifiApState")){
							wifiApStateMethod = method;
						}
					}
					wifiApInitialized = true;
					res = true;
				}else{
					res = false;
				}
			}
		}
		return res;
	}
	
	/**
	 * @param wm
	 * @return Wifi Ap configuration.
	 */
	private static WifiConfiguration getWifiApConfiguration(WifiManager wm){
		try {
			if(getWifiApConfigurationMethod != null){
				return (WifiConfiguration) getWifiApConfigurationMethod.invoke(wm);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * @param wm
	 * @return Wifi AP state, or 14 if it cannot be read.
	 */
	private static int getWifiApState(WifiManager wm){
		// A null method or a failed call falls through to the fallback value below.
		try {
			if(wifiApStateMethod != null){
				return (Integer) wifiApStateMethod.invoke(wm);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 14;
	}
}
