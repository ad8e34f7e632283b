/*
 * Reads current system settings through utility classes and reduces each one to a small int, keyed
 * by a numeric switch type from 1 to 19. queryState is the entry point. It also reports, through
 * the caller's one-element array, whether a setting is in the middle of changing. brightnessLevel
 * and timeoutLevel are static mappers that it uses for the two multi-level settings, and they can
 * also be called directly. The only state is the Context given at construction, and it is passed
 * to every utility call.
 */
package com.go.launchershell.glwidget.switcher.business;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.os.BatteryManager;
import android.os.Build;

import com.evrotia.system.connection.AirplaneModeSwitch;
import com.evrotia.system.connection.BluetoothSwitch;
import com.evrotia.system.network.LocationState;
import com.evrotia.system.network.MobileDataUtil;
import com.evrotia.system.network.WifiApUtil;
import com.evrotia.system.network.WifiUtil;
import com.evrotia.system.setting.AudioUtil;
import com.evrotia.system.setting.AutoRotateSwitch;
import com.evrotia.system.setting.AutoSyncSwitch;
import com.evrotia.system.setting.HapticFeedbackSwitch;
import com.evrotia.system.setting.ScreenUtil;
import com.evrotia.system.hardware.BatteryUtil;
import com.evrotia.system.hardware.UsbStorageUtil;

public class SwitchStatusHelper {

	private Context context;

	public SwitchStatusHelper(Context context) {
		this.context = context;
	}

	/**
	 * transitional must have at least one element. An unknown type returns 0 without touching it.
	 * On/off settings return 0 or 1. Wi-Fi and Bluetooth also return 2 while turning on and 3
	 * while turning off. Brightness, timeout and battery return their own scales.
	 */
	public int queryState(int type, boolean[] transitional) {
		int ret = 0;
		switch (type) {
		case 1: //wifi
			// The first matching Wi-Fi state wins. If none of the checks match, ret stays 0 and
			// transitional[0] is left unwritten.
			if (WifiUtil.isWifiDisabling(context)) {
				ret = 3;
				transitional[0] = true;
			} else if (WifiUtil.isWifiDisabled(context)) {
				transitional[0] = false;
			} else if (WifiUtil.isWifiEnabling(context)) {
				ret = 2;
				transitional[0] = true;
			} else if (WifiUtil.isWifiEnabled(context)) {
				ret = 1;
				transitional[0] = false;
			} else if (WifiUtil.isWifiDisablingState(context)) {
				transitional[0] = false;
			}
			break;
		case 2: //3g & 2g
			if (MobileDataUtil.isMobileDataEnabled(context)) {
				ret = 1;
			} else {
				ret = 0;
			}
			transitional[0] = false;
			break;
		case 3: //gps
			boolean gpsEnabled = LocationState.isGpsEnabled(context);
			if (gpsEnabled) {
				ret = 1;
			}
			transitional[0] = false;
			break;
		case 4: //Bluetooth
			// An unknown result (-1) and STATE_OFF both give 0. Any other value leaves ret at 0
			// and transitional[0] unwritten.
			switch (BluetoothSwitch.getBluetoothState(context)) {
            case -1:
                ret = 0;
                transitional[0] = false;
                break;
            case BluetoothAdapter.STATE_OFF:
                ret = 0;
                transitional[0] = false;
                break;
            case BluetoothAdapter.STATE_TURNING_ON:
                ret = 2;
                transitional[0] = true;
                break;
            case BluetoothAdapter.STATE_TURNING_OFF:
                ret = 3;
                transitional[0] = true;
                break;
            case BluetoothAdapter.STATE_ON:
                ret = 1;
                transitional[0] = false;
                break;
        }
			break;
		case 5: //airplane mode
			if (AirplaneModeSwitch.isAirplaneModeOn(context)) {
				ret = 1;
			}
			transitional[0] = false;
			break;
		case 6: //auto rotate
			if (AutoRotateSwitch.isAutoRotateOn(context)) {
				ret = 1;
			}
			transitional[0] = false;
			break;
		case 7: //sync
			if (AutoSyncSwitch.isAutoSyncOn(context)) {
				ret = 1;
			}
			transitional[0] = false;
			break;
		case 8: //Brightness
			boolean autoBrightness = ScreenUtil.isAutoBrightnessEnabled(context);
			int brightness = ScreenUtil.getScreenBrightness(context);
			// When auto brightness is on, brightnessLevel returns 0 whatever the manual value is.
			ret = brightnessLevel(autoBrightness, brightness);
			transitional[0] = false;
			break;
		case 9: //sound
			boolean silent = !AudioUtil.isRingerNormal(context);
			// 1 here means the ringer plays sound: neither silent nor vibrate mode.
			if (!silent) {
				ret = 1;
			}
			transitional[0] = false;
			break;
		case 10: //vibrate
			boolean vibrate = AudioUtil.isVibrateOn(context);
			if (vibrate) {
				ret = 1;
			}
			transitional[0] = false;
			break;
		case 11: //screenOff
			int timeout = ScreenUtil.getScreenTimeout(context);
			ret = timeoutLevel(timeout);
			transitional[0] = false;
			break;
		case 12: //实现切换效果
			transitional[0] = false;
			break;
		case 13: //battery
			// This returns the raw battery level, not an on/off value. Here transitional[0] means
			// charging, not a setting in the middle of changing.
			ret = BatteryUtil.getBatteryLevel(context);
			int status = BatteryUtil.getBatteryStatus(context);
			boolean charging = status == BatteryManager.BATTERY_STATUS_CHARGING;
			transitional[0] = charging;
			break;
		case 14:
			// When the device is not charging, USB storage is not read and the result stays 0.
			if (BatteryUtil.isCharging(context)) {
				boolean isUsbStorageEnable = UsbStorageUtil.isUsbMassStorageEnabled(context);
				ret = isUsbStorageEnable ? 1 : 0;
				transitional[0] = false;
			} else {
				transitional[0] = false;
			}
			break;
		case 15: //SD card mounted
			// Below FROYO the mount state is not queried and the result stays 0.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
			boolean isMounted =UsbStorageUtil.isStorageMounted(context);
					ret = isMounted ? 1 : 0;
					transitional[0] = false;
			} else {
				transitional[0] = false;
			}
			break;
		case 16: //wifiAP
			boolean isWifiApEnable = WifiApUtil.isWifiApEnabled(context);
			ret = isWifiApEnable ? 1 : 0;
			transitional[0] = false;
			break;
		case 17: //haptic feedback
			boolean isHapticOn = HapticFeedbackSwitch.isHapticFeedbackOn(context);
			ret = isHapticOn ? 1 : 0;
			transitional[0] = false;
			break;
		// Flashlight and volume, like type 12, always report 0 and are never transitional.
		case 18: //flashlight
			transitional[0] = false;
			break;
		case 19: //volume
			transitional[0] = false;
			break;
		default:
			return ret;
		}
		return ret;
	}

	/**
	 * Maps manual brightness to levels 1 to 3. A value of 255 or more gives 3, 150 to 254 gives 2,
	 * and anything lower gives 1. For example, 200 gives 2. Auto brightness gives 0.
	 */
	public static int brightnessLevel(boolean autoBrightness, int brightness) {
		if (autoBrightness) {
			return 0;
		}

		if (brightness >= 255) {
			return 3;
		} else if (brightness >= 150) {
			return 2;
		} else {
			return 1;
		}
	}

	/**
	 * Buckets a timeout into levels using ranges that include their upper bound. Up to 15000 gives
	 * 0, up to 30000 gives 1, up to 60000 gives 2, up to 300000 gives 3, and anything above gives
	 * 4. Exactly -1 gives 5. For example, 45000 falls in (30000, 60000] and gives 2. Zero and
	 * negatives other than -1 keep the default 0.
	 */
	public static int timeoutLevel(int timeout) {
		int level = 0;
		if (timeout > 0 && timeout <= 15000) {
			level = 0;
		} else if (timeout > 15000 && timeout <= 30000) {
			level = 1;
		} else if (timeout > 30000 && timeout <= 60000) {
			level = 2;
		} else if (timeout > 60000 && timeout <= 300000) {
			level = 3;
		} else if (timeout > 300000) {
			level = 4;
		} else if (timeout == -1) {
			level = 5;
		}
		return level;
	}

}
