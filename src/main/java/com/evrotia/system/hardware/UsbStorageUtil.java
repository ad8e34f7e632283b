/*
 * Reports and changes USB mass storage sharing and the mount state of external storage by calling
 * a hidden mount service through reflection. Each public method first checks that all six cached
 * Method fields are set, and if not it runs initMountService. That method loads the service
 * classes, fetches the "mount" binder from ServiceManager.getService, wraps it with the Stub's
 * asInterface and caches the proxy and methods in static fields. Once all six are found, later
 * calls skip setup; until then every call retries it. Exceptions are printed and reported as
 * false.
 */
package com.evrotia.system.hardware;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import java.lang.reflect.Method;

/**
 * USB mass storage and volume control through the hidden IMountService, reached by reflection.
 */
public class UsbStorageUtil {

	/**
	 * @param context
	 *            The context.
	 * @return <code>true</code> if the Usb Mass Storage (USB sharing) is turned on.
	 */
	public static boolean isUsbMassStorageEnabled(Context context) {
		boolean res = false;
		// The short-circuit runs initMountService only while some cached method is still null, and
		// returns false if setup fails again.
		if (!isMountServiceReady() && !initMountService(context)) {
			return false;
		}
		Boolean enabled = false;
		try {
			// Because the unboxing assignment is inside the try, a null result is caught like any
			// other failure and reported as false.
			enabled = (Boolean) isUsbMassStorageEnabledMethod.invoke(mountService);
			res = enabled;
		} catch (Exception e) {
			e.printStackTrace();
			res = false;
		}
		return res;
	}

	/**
	 * @param context
	 * @param enable
	 * @return <code>true</code> if the Usb Mass Storage has been changed.
	 */
	public static boolean setUsbMassStorageEnabled(Context context, boolean enable) {
		boolean res = false;
		// Same readiness guard as the getters, written as a positive condition.
		if (isMountServiceReady() || initMountService(context)) {
			try {
				// True here means only that the call returned without an exception, not that the
				// sharing state actually changed.
				setUsbMassStorageEnabledMethod.invoke(mountService, enable ? Boolean.TRUE
						: Boolean.FALSE);
				res = true;
			} catch (Exception e) {
				e.printStackTrace();
				res = false;
			}
		}
		return res;
	}

	/**
	 * @return <code>true</code> if the Usb is connected.
	 */
	public static boolean isUsbMassStorageConnected(Context context) {
		boolean res = false;
		if (!isMountServiceReady() && !initMountService(context)) {
			return false;
		}
		Boolean connected = false;
		try {
			connected = (Boolean) isUsbMassStorageConnectedMethod.invoke(mountService);
			res = connected;
		} catch (Exception e) {
			e.printStackTrace();
			res = false;
		}
		return res;
	}

	/**
	 * @return <code>true</code> if the external storage is mounted.
	 */
	public static boolean isStorageMounted(Context context) {
		boolean res = false;
		if (!isMountServiceReady() && !initMountService(context)) {
			return false;
		}
		// On any failure stat is reset, so the comparison below yields false.
		String stat = "";
		try {
			String externalDir = Environment.getExternalStorageDirectory().toString();
			// getVolumeState takes the external storage path and returns a state string, which is
			// matched against Environment.MEDIA_MOUNTED.
			stat = (String) getVolumeStateMethod.invoke(mountService, externalDir);
		} catch (Exception e) {
			e.printStackTrace();
			stat = "";
		}
		res = stat.equals(Environment.MEDIA_MOUNTED);
		return res;
	}

	/**
	 * @param context
	 * @param mount
	 *            <code>true</code> to mount, <code>false</code> to unmount.
	 * @return <code>true</code> if succeeded.
	 */
	public static boolean mountOrUnmountVolume(Context context, boolean mount) {
		if (!isMountServiceReady() && !initMountService(context)) {
			return false;
		}
		boolean res = true;
		String externalDir = Environment.getExternalStorageDirectory().toString();
		Object[] param = null;
		// 0 means the mount operation succeeded
		int ret = 0;
		if (mount) {
			param = new Object[] { externalDir };
			try {
				// mountVolume returns an Integer status, and any non-zero value makes the result
				// false.
				ret = (Integer) mountVolumeMethod.invoke(mountService, param);
				res = ret == 0;
			} catch (Exception e) {
				e.printStackTrace();
				res = false;
			}
		} else {
			// The argument count for unmountVolume depends on the API level: (path, false) up to
			// HONEYCOMB_MR2 and (path, false, false) after it. A count that does not match the
			// reflected method makes invoke throw, which is reported as false.
			if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.HONEYCOMB_MR2) {
				param = new Object[] { externalDir, false };
			} else {
				param = new Object[] { externalDir, false, false };
			}
			try {
				// The return value is ignored, so success means only that no exception was thrown.
				unmountVolumeMethod.invoke(mountService, param);
				res = true;
			} catch (Exception e) {
				e.printStackTrace();
				res = false;
			}
		}
		return res;
	}

	/**
	 * All six methods must be found. If a platform lacks even one of them, readiness stays false
	 * and every public call repeats the setup.
	 */
	private static boolean isMountServiceReady() {
		return setUsbMassStorageEnabledMethod != null && isUsbMassStorageEnabledMethod != null
				&& isUsbMassStorageConnectedMethod != null && unmountVolumeMethod != null
				&& mountVolumeMethod != null && getVolumeStateMethod != null;
	}

	/**
	 * Each lookup step returns false as soon as something is missing, and the cached fields are
	 * only filled in the last step.
	 */
	private static boolean initMountService(Context context) {
		boolean res = true;
		Class<?> mountServiceClass;
		Class<?> serviceManagerClass;
		Class<?> mountServiceListenerClass;
		final String SERVICE_MANAGER_CLASS_STR = "android.os.ServiceManager";
		final String MOUNT_SERVICE_CLASS_STR = "android.os.storage.IMountService";
		final String MOUNT_LISTENER_CLASS_STR = "android.os.storage.IMountServiceListener";
		Method getServiceMethod = null;
		try {
			// If any of the three hidden types cannot be loaded, setup aborts with false before
			// anything is cached.
			mountServiceClass = Class.forName(MOUNT_SERVICE_CLASS_STR);
			serviceManagerClass = Class.forName(SERVICE_MANAGER_CLASS_STR);
			mountServiceListenerClass = Class.forName(MOUNT_LISTENER_CLASS_STR);
		} catch (Exception e) {
			res = false;
			e.printStackTrace();
			return res;
		}
		Class<?>[] getServiceParamsCls = new Class[] { String.class };
		try {
			getServiceMethod = serviceManagerClass.getMethod("getService", getServiceParamsCls);
		} catch (Exception e) {
			res = false;
			e.printStackTrace();
			return res;
		}

		Class<?> mountServiceStubClass = null;
		Class<?> mountServiceListenerStubClass = null;

		// 得到内部类Stub-->需要循环迭代全部的内部类
		Class<?>[] mountServiceClasses = null;
		if (mountServiceClass != null) {
			// Searches the public nested classes for IMountService$Stub by its binary name.
			mountServiceClasses = mountServiceClass.getClasses();
			String clsName = new String();
			for (int i = 0; i < mountServiceClasses.length; i++) {
				clsName = mountServiceClasses[i].getName();
				if (clsName.equals("android.os.storage.IMountService$Stub")
						|| clsName == "android.os.storage.IMountService$Stub") {
					mountServiceStubClass = mountServiceClasses[i];
					break;
				}
			}
		}
		// 得到内部类IMountServiceListener$Stub
		Class<?>[] mntServiceListenerClasses = null;
		if (mountServiceStubClass != null) {
			// The listener Stub lookup runs only if the service Stub was found. The listener class
			// is only checked for existence and is not used afterwards.
			mntServiceListenerClasses = mountServiceListenerClass.getClasses();
			String clsName = new String();
			for (int i = 0; i < mntServiceListenerClasses.length; i++) {
				clsName = mntServiceListenerClasses[i].getName();
				if (clsName.equals("android.os.storage.IMountServiceListener$Stub")
						|| clsName == "android.os.storage.IMountServiceListener$Stub") {
					mountServiceListenerStubClass = mntServiceListenerClasses[i];
					break;
				}
			}
		} else {
			res = false;
			return res;
		}
		if (mountServiceListenerStubClass != null) {
			// 1. 得到android.os.ServiceManager的getService方法
			// 2. 通过getService返回android.os.storage.IMountService#IStub对象
			Object proxy = null;
			Object[] parameters = null;
			parameters = new Object[] { "mount" };
			if (getServiceMethod != null) {
				try {
					// getService is static, so it is invoked with a null target.
					proxy = getServiceMethod.invoke(null, parameters);
				} catch (Exception e) {
					res = false;
					e.printStackTrace();
					return res;
				}
			}
			// 3. 取IMountService#Stub.asInterface(proxy)实例
			Method mtd_asInterface = null;
			// The static asInterface method is located by name, and the first match is taken.
			Method mountServiceStubMethods[] = mountServiceStubClass.getMethods();
			for (int i = 0; i < mountServiceStubMethods.length; i++) {
				if (mountServiceStubMethods[i].getName().equals("asInterface")) {
					mtd_asInterface = mountServiceStubMethods[i];
					break;
				}
			}
			if (mtd_asInterface != null) {
				try {
					// mountService is assigned before the methods are resolved, so a later failure
					// can leave a proxy cached next to incomplete methods.
					mountService = mtd_asInterface.invoke(null, proxy);
				} catch (Exception e) {
					res = false;
					e.printStackTrace();
					return res;
				}
				// 4. 取各个方法
				Method mountServiceMethods[] = mountServiceClass.getMethods();
				String methodName;
				// Methods are matched by name only. If a name is overloaded, the last one in
				// getMethods order replaces the earlier ones.
				for (int i = 0; i < mountServiceMethods.length; i++) {
					methodName = mountServiceMethods[i].getName();
					if (methodName.equals("setUsbMassStorageEnabled")) {
						setUsbMassStorageEnabledMethod = mountServiceMethods[i];
					} else if (methodName.equals("isUsbMassStorageEnabled")) {
						isUsbMassStorageEnabledMethod = mountServiceMethods[i];
					} else if (methodName.equals("isUsbMassStorageConnected")) {
						isUsbMassStorageConnectedMethod = mountServiceMethods[i];
					} else if (methodName.equals("unmountVolume")) {
						unmountVolumeMethod = mountServiceMethods[i];
					} else if (methodName.equals("mountVolume")) {
						mountVolumeMethod = mountServiceMethods[i];
					} else if (methodName.equals("getVolumeState")) {
						getVolumeStateMethod = mountServiceMethods[i];
					}
				}
			} else {
				res = false;
				return res;
			}
		} else {
			res = false;
			return res;
		}
		// The final result depends on whether all six methods were found, not just on the steps
		// above.
		res = isMountServiceReady();
		return res;
	}

	/**
	 * This shared static state is filled by initMountService and read by every public method.
	 */
	private static Object mountService = null;
	private static Method setUsbMassStorageEnabledMethod = null;
	private static Method isUsbMassStorageEnabledMethod = null;
	private static Method isUsbMassStorageConnectedMethod = null;
	private static Method unmountVolumeMethod = null;
	private static Method mountVolumeMethod = null;
	private static Method getVolumeStateMethod = null;
}
