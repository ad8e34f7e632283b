/*
 * Runs the home-screen switch widgets' system toggles as a started service: static helpers send
 * start intents, and onStart reads their extras to pick one of three paths. A full refresh is
 * answered at once with one list broadcast; a single-switch query or change is posted to
 * WorkHandler on a private HandlerThread, as message 16 or 17 with the switch id in arg1. Results
 * leave as broadcasts, through broadcastSwitchStatus or the list broadcast. The mass-storage and
 * SD-card state and changing fields are shared by broadcastAllStatus, updateHardwareState and
 * queryInitialState. onCreate builds the receiver, the settings monitor and the work thread, and
 * onDestroy releases them.
 */
package com.go.launchershell.glwidget.switcher;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.go.launchershell.glwidget.switcher.business.SwitchModel;
import com.go.launchershell.glwidget.switcher.business.SwitchStatusHelper;
import com.elrilia.nextlauncher.widget.switcher.R;
import com.evrotia.system.connection.AirplaneModeSwitch;
import com.evrotia.system.connection.BluetoothSwitch;
import com.evrotia.system.hardware.BatteryUtil;
import com.evrotia.system.hardware.UsbStorageUtil;
import com.evrotia.system.monitor.SettingsMonitor;
import com.evrotia.system.network.LocationState;
import com.evrotia.system.network.MobileDataUtil;
import com.evrotia.system.network.WifiApUtil;
import com.evrotia.system.network.WifiUtil;
import com.evrotia.system.setting.AudioUtil;
import com.evrotia.system.setting.AutoRotateSwitch;
import com.evrotia.system.setting.AutoSyncSwitch;
import com.evrotia.system.setting.HapticFeedbackSwitch;
import com.evrotia.system.setting.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

public class SwitchService extends Service {

	/**
	 * Listens for the system-status actions in onCreate's filter; it is registered with a
	 * permission and unregistered in onDestroy.
	 */
	private StatusReceiver switchReceiver;
	/**
	 * Built with a numeric mask and the same permission string as the receiver, and released in
	 * onDestroy.
	 */
	private SettingsMonitor statusObserver;
	/**
	 * Created lazily the first time switch 13 is applied.
	 */
	private ComponentInfo powerUsageHelper;
	/**
	 * Package-private so other classes here can post to it; it is null until onCreate has run.
	 */
	WorkHandler workHandler;
	/**
	 * Owns the looper that workHandler runs on, and onDestroy quits that looper.
	 */
	private HandlerThread workThread;
	/**
	 * The four storage fields hold the last known state for switch 14 (mass storage) and switch 15
	 * (SD card). A state of 1 means enabled or mounted, and a changing flag of true means a switch
	 * task is in flight.
	 */
	private boolean massStorageChanging;
	private int massStorageState;
	private int sdcardState;
	private boolean sdcardChanging;
	/**
	 * Created when the service object is built; case 8 of applySwitchState sends it the new manual
	 * brightness level in arg1.
	 */
	private Handler switchHandler = new BrightnessHandler(this);

	public SwitchService() {
	}

	/**
	 * Asks for one switch's status: onStart sees switch_init and posts message 16 for that id.
	 */
	public static void initSwitch(Context context, int switchId) {
		Intent intent = new Intent(
				"com.go.launchershell.glwidget.switcher.SwitchService");
		// The widgets call from the launcher's process, where an intent without a package is
		// refused (targetSdk 21 and later), so each names this package.
		intent.setPackage("com.elrilia.nextlauncher.widget.switcher");
		intent.putExtra("switch_id", switchId);
		intent.putExtra("switch_init", true);
		// If the service is not running, this creates it, so onCreate runs before onStart handles
		// the intent.
		context.startService(intent);
	}

	/**
	 * Asks for every switch's status; onStart answers with one list broadcast and posts nothing to
	 * the work thread.
	 */
	public static void initAllSwitches(Context context) {
		Intent intent = new Intent(
				"com.go.launchershell.glwidget.switcher.SwitchService");
		intent.setPackage("com.elrilia.nextlauncher.widget.switcher");
		intent.putExtra("switch_init_all", true);
		context.startService(intent);
	}

	/**
	 * Carries no init flag, so onStart falls through to message 17 with switchId and targetState.
	 */
	public static void setSwitchState(Context context, int switchId,
			int targetState) {
		Intent intent = new Intent(
				"com.go.launchershell.glwidget.switcher.SwitchService");
		intent.setPackage("com.elrilia.nextlauncher.widget.switcher");
		intent.putExtra("switch_id", switchId);
		intent.putExtra("switch_state", targetState);
		context.startService(intent);
	}

	@Override
	public void onCreate() {
		super.onCreate();

		IntentFilter filter = new IntentFilter();
		filter.addAction("com.evrotia.system.GO_ACTION_GPS_CHANGED");
		filter.addAction("com.evrotia.system.GO_ACTION_WIFI_CHANGED");
		filter.addAction("com.evrotia.system.GO_ACTION_GPRS_CHANGED");
		filter.addAction("com.evrotia.system.GO_ACTION_BLUETOOTH_CHANGED");
		filter.addAction("com.evrotia.system.GO_ACTION_WIFI_HOTSPOT_CHANGED");
		filter.addAction("com.evrotia.system.GO_ACTION_SCREEN_BRIGHTNESS_CHANGED");
		filter.addAction("com.evrotia.system.GO_ACTION_SCREEN_TIMEOUT_CHANGED");
		filter.addAction("com.evrotia.system.GO_ACTION_VIBRATE_CHANGED");
		filter.addAction("com.evrotia.system.GO_ACTION_RINGER_CHANGED");
		filter.addAction("com.evrotia.system.GO_ACTION_HAPTIC_CHANGED");
		filter.addAction("com.evrotia.system.GO_ACTION_AIRPLANE_CHANGED");
		filter.addAction("com.evrotia.system.GO_ACTION_AUTOSYNC_CHANGED");
		filter.addAction("com.evrotia.system.GO_ACTION_AUTOROTATE_CHANGED");
		filter.addAction("com.evrotia.system.GO_ACTION_SDCARD_VOLUMN");
		// ACTION_BATTERY_CHANGED is a sticky broadcast, so the receiver also gets the last battery
		// intent as soon as it registers.
		filter.addAction(Intent.ACTION_BATTERY_CHANGED);

		filter.addAction("com.go.launchershell.glwidget.switcher.glwidget_flash_light_change");

		switchReceiver = new StatusReceiver(this);
		// Only broadcasts sent by holders of this permission reach the receiver, and the null
		// handler makes onReceive run on the main thread.
		registerReceiver(switchReceiver, filter,
				"com.elrilia.nextlauncher.widget.switcher.OWN_BROADCAST", null);
		statusObserver = new SettingsMonitor(this, 16351,
				"com.elrilia.nextlauncher.widget.switcher.OWN_BROADCAST");

		workThread = new HandlerThread("SwitchService-WorkThread");
		// The thread must be started before getLooper, which waits until the thread's looper
		// exists.
		workThread.start();
		workHandler = new WorkHandler(this, workThread.getLooper());
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		if (statusObserver != null) {
			statusObserver.release();
			statusObserver = null;
		}
		if (switchReceiver != null) {
			try {
				// unregisterReceiver throws if the receiver is not registered, so a failure is
				// only logged and teardown continues.
				unregisterReceiver(switchReceiver);
			} catch (Exception e) {
				Log.w("SwitchService", "SwitchService unregisterReceiver error ", e);
			}
			switchReceiver = null;
		}

		if (workThread != null && workThread.getLooper() != null) {
			// Quitting drops any queried or applied switch messages still waiting in the queue.
			workThread.getLooper().quit();
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Clients can only start the service, never bind to it.
		return null;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		// A service restarted after its process was killed can be handed a null intent.
		if (intent == null) {
			return;
		}

		Bundle args = intent.getExtras();
		if (args == null) {
			return;
		}

		// The flags are checked in this order: init-all, then a single init, then a state change.
		if (args.getBoolean("switch_init_all", false)) {
			broadcastAllStatus();
			return;
		}

		// A missing switch_id reads as 0, and 0 matches no case in the switch methods.
		int id = args.getInt("switch_id");

		if (args.getBoolean("switch_init", false)) {
			requestStatus(id);
			return;
		}

		// A missing switch_state reads as 0, which toSwitchFlag treats as off.
		int targetState = args.getInt("switch_state");

		// 17: apply the switch on the work thread
		Message msg = workHandler.obtainMessage(17, id, targetState);
		workHandler.sendMessage(msg);
	}

	/**
	 * Broadcasts a storage switch's fresh state with changing set, and caches it, before its
	 * SdCardSwitchTask starts.
	 */
	private void markChanging(int id) {
		updateHardwareState(id, true);
	}

	final void requestStatus(int id) {
		// 16: query the current status on the work thread
		Message msg = workHandler.obtainMessage(16, id, -1);
		workHandler.sendMessage(msg);
	}

	/**
	 * Runs on the thread that called onStart, not on the work thread, and queries every switch id
	 * except 14 and 15 in a fixed order.
	 */
	private void broadcastAllStatus() {
		SwitchStatusHelper ssh = new SwitchStatusHelper(
				getApplicationContext());
		List<SwitchModel> list = new ArrayList<SwitchModel>();
		// One slot is reused as the out value of every queryState call, so each SwitchModel is
		// built right after its own query to pick up that query's flag.
		boolean[] changing = new boolean[1];
		int state;

		state = ssh.queryState(1, changing);
		list.add(new SwitchModel(1, state, changing[0]));
		state = ssh.queryState(2, changing);
		list.add(new SwitchModel(2, state, changing[0]));
		state = ssh.queryState(3, changing);
		list.add(new SwitchModel(3, state, changing[0]));
		state = ssh.queryState(4, changing);
		list.add(new SwitchModel(4, state, changing[0]));
		state = ssh.queryState(5, changing);
		list.add(new SwitchModel(5, state, changing[0]));
		state = ssh.queryState(6, changing);
		list.add(new SwitchModel(6, state, changing[0]));
		state = ssh.queryState(7, changing);
		list.add(new SwitchModel(7, state, changing[0]));
		state = ssh.queryState(8, changing);
		list.add(new SwitchModel(8, state, changing[0]));
		state = ssh.queryState(9, changing);
		list.add(new SwitchModel(9, state, changing[0]));
		state = ssh.queryState(10, changing);
		list.add(new SwitchModel(10, state, changing[0]));
		state = ssh.queryState(11, changing);
		list.add(new SwitchModel(11, state, changing[0]));
		state = ssh.queryState(12, changing);
		list.add(new SwitchModel(12, state, changing[0]));
		state = ssh.queryState(13, changing);
		list.add(new SwitchModel(13, state, changing[0]));
		state = ssh.queryState(16, changing);
		list.add(new SwitchModel(16, state, changing[0]));
		state = ssh.queryState(17, changing);
		list.add(new SwitchModel(17, state, changing[0]));
		state = ssh.queryState(18, changing);
		list.add(new SwitchModel(18, state, changing[0]));
		state = ssh.queryState(19, changing);
		list.add(new SwitchModel(19, state, changing[0]));
		// while a storage switch is changing, report the cached state
		if (massStorageChanging || sdcardChanging) {
			state = massStorageState;
			list.add(new SwitchModel(14, state, massStorageChanging));
			state = sdcardState;
			list.add(new SwitchModel(15, state, sdcardChanging));
		} else {
			state = ssh.queryState(14, changing);
			list.add(new SwitchModel(14, state, changing[0]));
			// The fresh results are cached here so a later refresh during a change can report
			// them.
			massStorageState = state;
			massStorageChanging = changing[0];
			state = ssh.queryState(15, changing);
			list.add(new SwitchModel(15, state, changing[0]));
			sdcardState = state;
			sdcardChanging = changing[0];
		}

		String action = "com.go.launchershell.glwidget.switcher.glwidget_all_switch_status_change";
		Intent intent = new Intent(action);
		// The list is built as an ArrayList, so the raw cast holds.
		intent.putParcelableArrayListExtra("switch_model_list",
				(ArrayList) list);
		sendBroadcast(intent);
	}

	/**
	 * The state codes used by queryInitialState are 0 off, 1 on, 2 turning on and 3 turning off.
	 * Switches 8 and 11 send a level instead, and switch 13 sends the battery level.
	 */
	final void broadcastSwitchStatus(int id, int state, boolean changing) {
		String action = "com.go.launchershell.glwidget.switcher.glwidget_switch_status_change";
		Intent intent = new Intent(action);
		intent.putExtra("switch_id", id);
		intent.putExtra("switch_state", state);
		intent.putExtra("status_changing", changing);
		sendBroadcast(intent);
	}

	final void showToast(int resId) {
		Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
	}

	// targetState is the switch's current state; most switches are toggled
	final void applySwitchState(int id, int targetState) {
		switch (id) {
		case 1:
			// toSwitchFlag maps only 1 to on, so a switch reported as 2 (turning on) counts as off
			// and is asked to turn on.
			boolean isOn = toSwitchFlag(targetState) != 0;
			boolean succeed;
			if (!isOn) {
				// When Wi-Fi is about to be turned on, an active hotspot is switched off first;
				// case 16 does the reverse for the hotspot.
				if (WifiApUtil.isWifiApEnabled(this)) {
					WifiApUtil.setWifiApEnabled(this, false);
				}
			}
			succeed = WifiUtil.setWifiEnabled(this, !isOn);
			// If the toggle fails, the system Wi-Fi settings screen opens instead; a toast is
			// shown if that screen does not exist.
			if (!succeed) {
				try {
					Intent intent = new Intent(Intent.ACTION_MAIN);
					intent.setClassName("com.android.settings",
							"com.android.settings.wifi.WifiSettings");
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
					showToast(R.string.wifi_internal_error);
				}
			}
			break;
		case 2:
			// Mobile data is handled in three API ranges. Up to API 8 the phone app's roaming
			// settings open, and from API 21 the data-usage screen opens with failures ignored.
			// Only API 9 to 20 toggle the setting directly.
			if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
				Intent intent = new Intent(
						"android.settings.DATA_ROAMING_SETTINGS");
				intent.setComponent(new ComponentName("com.android.phone",
						"com.android.phone.Settings"));
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				try{
					Intent intent = new Intent();
			        intent.setComponent(new ComponentName("com.android.settings",
			        		"com.android.settings.Settings$DataUsageSummaryActivity"));
			        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			        startActivity(intent);
				} catch (Exception e) {
				}
			} else {
				boolean isSwitcher;
				isSwitcher = toSwitchFlag(targetState) != 0;
				isSwitcher = !isSwitcher;
				MobileDataUtil.setMobileDataEnabled(this, isSwitcher);
			}
			break;
		case 3:
			// GPS cannot be toggled here; the location settings screen opens, or a toast is shown
			// if it is missing.
			Intent intent = new Intent(
					"android.settings.LOCATION_SOURCE_SETTINGS");
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			try {
				startActivity(intent);
			} catch (ActivityNotFoundException e) {
				showToast(R.string.gps_func_tips);
			}
			break;
		case 4:
			isOn = toSwitchFlag(targetState) != 0;
			// Passes 0 when Bluetooth is currently reported on and 1 otherwise.
			BluetoothSwitch.setBluetoothState(this, isOn ? 0 : 1);
			break;
		case 5:
			isOn = toSwitchFlag(targetState) != 0;
			// Up to API 16 airplane mode is toggled directly; later versions open the
			// airplane-mode settings screen.
			if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
				AirplaneModeSwitch.setAirplaneModeOn(this, !isOn);
			} else {
				try {
					Intent intentRoot = new Intent(
							"android.settings.AIRPLANE_MODE_SETTINGS");
					intentRoot.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intentRoot);
				} catch (Exception e) {
					showToast(R.string.airplane_func_tips);
				}
			}
			break;
		case 6:
			isOn = toSwitchFlag(targetState) != 0;
			AutoRotateSwitch.setAutoRotateOn(this, !isOn);
			break;
		case 7:
			isOn = toSwitchFlag(targetState) != 0;
			AutoSyncSwitch.setAutoSyncOn(this, !isOn);
			break;
		case 8:
			// targetState is the current level index, so this steps to the next level and wraps.
			// For example, with four levels, index 3 becomes 0.
			targetState = (targetState + 1)
					% SwitchConstants.BRIGHTNESS_LEVELS.length;
			int newLevel = SwitchConstants.BRIGHTNESS_LEVELS[targetState];
			// -1 selects automatic brightness
			if (newLevel == -1) {
				ScreenUtil.setAutoBrightnessEnabled(this, true);
				// Both branches open BrightnessSettingActivity. Only the manual branch also posts
				// the level to switchHandler, in a message whose what is 0.
				Intent intentRoot = new Intent(getBaseContext(),
						BrightnessSettingActivity.class);
				intentRoot.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intentRoot);
			} else {
				ScreenUtil.setAutoBrightnessEnabled(this, false);

				Intent intent2 = new Intent(getBaseContext(),
						BrightnessSettingActivity.class);
				intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent2);
				Message msg = new Message();
				msg.arg1 = newLevel;
				switchHandler.sendMessage(msg);
			}
			break;
		case 11:
			// getTimeoutLevel's index is stepped and wrapped the same way; for example, level 2
			// moves to TIMEOUT_MILLIS[3].
			targetState = (targetState + 1)
					% SwitchConstants.TIMEOUT_MILLIS.length;
			int newTimeout = SwitchConstants.TIMEOUT_MILLIS[targetState];
			ScreenUtil.setScreenTimeout(this, newTimeout);
			break;
		case 12:
			LockScreenLauncher.start(this);
			break;
		case 13:
			if (powerUsageHelper == null) {
				powerUsageHelper = new ComponentInfo();
			}
			openPowerUsage();
			break;
		case 14:
			boolean currOpen = toSwitchFlag(targetState) != 0;
			// Turning mass storage on requires a USB mass-storage connection and mounted storage.
			// Otherwise a toast explains why and nothing changes.
			if (!currOpen) {
				if (!UsbStorageUtil.isUsbMassStorageConnected(this)) {
					showToast(R.string.sdcard_not_connect_or_not_support_mass);
					break;
				}
				if (!UsbStorageUtil.isStorageMounted(this)) {
					showToast(R.string.mount_sdcard_first);
					break;
				}
			}
			markChanging(id);
			Boolean[] params = new Boolean[1];
			// The task receives the desired state, the inverse of the current one.
			params[0] = !currOpen;
			SdCardSwitchTask task = new SdCardSwitchTask(this, id);
			task.execute(params);
			break;
		case 15:
			currOpen = toSwitchFlag(targetState) != 0;
			// 先判断mass模式，不允许mass模式挂载
			if (!currOpen && UsbStorageUtil.isUsbMassStorageEnabled(this)) {
				showToast(R.string.sdcard_using_mass_mode);
				break;
			}
			// This model only gets an extra toast; the mount task still runs.
			if (Build.MODEL.equals("GT-I9300")) {
				showToast(R.string.not_sd_mount);
			}
			markChanging(id);
			params = new Boolean[1];
			params[0] = !currOpen;
			task = new SdCardSwitchTask(this, id);
			task.execute(params);
			break;
		case 16:
			isOn = toSwitchFlag(targetState) != 0;
			// Turning the hotspot on first turns off Wi-Fi that is on or turning on. If the
			// hotspot toggle then fails, the tethering settings open.
			if (!isOn) {
				Context context = getApplicationContext();
				if (WifiUtil.isWifiEnabled(context)
						|| WifiUtil.isWifiEnabling(context)) {
					WifiUtil.setWifiEnabled(context, false);
				}
			}
			succeed = WifiApUtil.setWifiApEnabled(this, !isOn);
			if (!succeed) {
				try {
					Intent intent1 = new Intent(Intent.ACTION_MAIN);
					intent1.setClassName("com.android.settings",
							"com.android.settings.TetherSettings");
					intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent1);
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
					showToast(R.string.no_wifi_ap_func_tips);
				}
			}
			break;
		case 9:
			// Switch 9 is reported as 1 while the ringer is normal. From on it goes silent or
			// vibrate-only and keeps the current vibrate setting; from off it returns to normal,
			// with or without vibrate. For example, a normal ringer with vibrate on becomes
			// setRingerVibrate.
			isOn = toSwitchFlag(targetState) != 0;
			boolean isVibrate = AudioUtil.isVibrateOn(this);
			if (isOn) {
				if (isVibrate) {
					AudioUtil.setRingerVibrate(this);
				} else {
					AudioUtil.setRingerSilent(this);
				}
			} else {
				if (isVibrate) {
					AudioUtil.setNormalWithVibrate(this);
				} else {
					AudioUtil.setNormalWithoutVibrate(this);
				}
			}
			break;
		case 10:
			// Switch 10 is the vibrate setting, and the silent-or-normal mode is kept. For
			// example, silent with vibrate on becomes setRingerSilent, and normal with vibrate off
			// becomes setNormalWithVibrate.
			isOn = toSwitchFlag(targetState) != 0;
			boolean isSilent = !AudioUtil.isRingerNormal(this);
			if (isOn) {
				if (isSilent) {
					AudioUtil.setRingerSilent(this);
				} else {
					AudioUtil.setNormalWithoutVibrate(this);
				}
			} else {
				if (isSilent) {
					AudioUtil.setRingerVibrate(this);
				} else {
					AudioUtil.setNormalWithVibrate(this);
				}
			}
			break;
		case 17:
			isOn = toSwitchFlag(targetState) != 0;
			HapticFeedbackSwitch.setHapticFeedbackOn(this, !isOn);
			break;
		case 18:
			FlashLightUtil.openFlashLight(this);
			break;
		case 19:
			openVolumeSettings();
			break;
		}
	}

	/**
	 * Opens the horizontal volume activity in landscape and the portrait one otherwise; a missing
	 * activity is only logged.
	 */
	private void openVolumeSettings() {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			intent.setClassName(getPackageName(),
					"com.go.launchershell.glwidget.switcher.VolumeHorizontalActivity");
		} else {
			intent.setClassName(getPackageName(),
					"com.go.launchershell.glwidget.switcher.VolumeActivity");
		}
		try {
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}

	private void openPowerUsage() {
		boolean result = true;
		Intent intent = new Intent(Intent.ACTION_POWER_USAGE_SUMMARY);
		// Checking resolveActivity first avoids an ActivityNotFoundException. When no
		// battery-usage screen exists, nothing happens and no message is shown.
		if (getPackageManager().resolveActivity(intent, 0) == null) {
			result = false;
		}
		if (result) {
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			startActivity(intent);
		}
	}

	/**
	 * Only switches 14 and 15 are handled; other ids are ignored. Each call reads the live state,
	 * caches it with the given changing flag and broadcasts it.
	 */
	private void updateHardwareState(int id, boolean changing) {
		int state;
		switch (id) {
		case 14:
			state = UsbStorageUtil.isUsbMassStorageEnabled(this) ? 1 : 0;
			massStorageState = state;
			massStorageChanging = changing;
			broadcastSwitchStatus(id, state, changing);
			break;
		case 15:
			sdcardChanging = changing;
			// Below API 8 the SD card is always reported as unmounted and not changing, though the
			// changing flag is still stored.
			if(Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
				sdcardState = 0;
				broadcastSwitchStatus(id, 0, false);
			} else {
				state = UsbStorageUtil.isStorageMounted(this) ? 1 : 0;
				sdcardState = state;
				broadcastSwitchStatus(id, state, changing);
			}			
			break;
		}
	}

	/**
	 * Reads one switch's live state and broadcasts it. For 14 and 15 it also resets the cached
	 * changing flags, which ends the window in which broadcastAllStatus reports cached storage
	 * state.
	 */
	final void queryInitialState(int id) {
		switch (id) {

		case 14:
			// Mass storage is reported off without a query unless the battery reports charging.
			if (!BatteryUtil.isCharging(this)) {
				massStorageState = 0;
				broadcastSwitchStatus(id, 0, false);
			} else {
				massStorageState = UsbStorageUtil.isUsbMassStorageEnabled(this) ? 1 : 0;
				broadcastSwitchStatus(id,
						UsbStorageUtil.isUsbMassStorageEnabled(this) ? 1 : 0, false);
			}
			massStorageChanging = false;
			break;
		case 15:
			sdcardChanging = false;
			if(Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
				sdcardState = 0;
				broadcastSwitchStatus(id, 0, false);
			} else {
				sdcardState = UsbStorageUtil.isStorageMounted(this) ? 1 : 0;
				broadcastSwitchStatus(id, sdcardState, false);
			}			
			break;
		case 1:
			// The transitional states are checked before the settled ones. If the Wi-Fi state
			// matches none of the five checks, nothing is broadcast.
			if (WifiUtil.isWifiDisabling(this)) {
				broadcastSwitchStatus(id, 3, true);
			} else if (WifiUtil.isWifiDisabled(this)) {
				broadcastSwitchStatus(id, 0, false);
			} else if (WifiUtil.isWifiEnabling(this)) {
				broadcastSwitchStatus(id, 2, true);
			} else if (WifiUtil.isWifiEnabled(this)) {
				broadcastSwitchStatus(id, 1, false);
			} else if (WifiUtil.isWifiStateUnknown(this)) {
				broadcastSwitchStatus(id, 0, false);
			}
			break;
		case 2:
			if (MobileDataUtil.isMobileDataEnabled(this)) {
				broadcastSwitchStatus(id, 1, false);
			} else {
				broadcastSwitchStatus(id, 0, false);
			}
			break;
		case 3:
			if (LocationState.isGpsEnabled(this)) {
				broadcastSwitchStatus(id, 1, false);
			} else {
				broadcastSwitchStatus(id, 0, false);
			}
			break;
		case 4:
			int btState = BluetoothSwitch.getBluetoothState(this);
			switch (btState) {
			// A value of -1 is reported as off, and any value not listed here sends nothing.
			case -1:
				broadcastSwitchStatus(id, 0, false);
				break;
			case BluetoothAdapter.STATE_OFF:
				broadcastSwitchStatus(id, 0, false);
				break;
			case BluetoothAdapter.STATE_TURNING_ON:
				broadcastSwitchStatus(id, 2, true);
				break;
			case BluetoothAdapter.STATE_ON:
				broadcastSwitchStatus(id, 1, false);
				break;
			case BluetoothAdapter.STATE_TURNING_OFF:
				broadcastSwitchStatus(id, 3, true);
				break;
			}
			break;
		case 5:
			if (AirplaneModeSwitch.isAirplaneModeOn(this)) {
				broadcastSwitchStatus(id, 1, false);
			} else {
				broadcastSwitchStatus(id, 0, false);
			}
			break;
		case 6:
			if (AutoRotateSwitch.isAutoRotateOn(this)) {
				broadcastSwitchStatus(id, 1, false);
			} else {
				broadcastSwitchStatus(id, 0, false);
			}
			break;
		case 7:
			if (AutoSyncSwitch.isAutoSyncOn(this)) {
				broadcastSwitchStatus(id, 1, false);
			} else {
				broadcastSwitchStatus(id, 0, false);
			}
			break;
		case 8:
			broadcastSwitchStatus(
					id,
					computeBrightnessLevel(
							ScreenUtil.isAutoBrightnessEnabled(this),
							ScreenUtil.getScreenBrightness(this)), false);
			break;
		case 11:
			broadcastSwitchStatus(id,
					getTimeoutLevel(ScreenUtil.getScreenTimeout(this)), false);
			break;
		case 17:
			if (HapticFeedbackSwitch.isHapticFeedbackOn(this)) {
				broadcastSwitchStatus(id, 1, false);
			} else {
				broadcastSwitchStatus(id, 0, false);
			}
			break;
		case 12:
			// 立即锁屏无需判断
			broadcastSwitchStatus(id, 0, false);
			break;
		case 13:
			// This switch reuses the state slot for the battery level and the changing flag for
			// charging.
			int powerState = BatteryUtil.getBatteryLevel(this);
			boolean pluggedUsb = BatteryUtil.isCharging(this);
			broadcastSwitchStatus(id, powerState, pluggedUsb);
			break;
		case 16:
			if (WifiApUtil.isWifiApEnabled(this)) {
				broadcastSwitchStatus(id, 1, false);
			} else {
				broadcastSwitchStatus(id, 0, false);
			}
			break;
		case 9:
			// Reported on only while the ringer mode is normal, matching how applySwitchState
			// reads switch 9.
			if (!AudioUtil.isRingerNormal(this)) {
				broadcastSwitchStatus(id, 0, false);
			} else {
				broadcastSwitchStatus(id, 1, false);
			}
			break;
		case 10:
			if (AudioUtil.isVibrateOn(this)) {
				broadcastSwitchStatus(id, 1, false);
			} else {
				broadcastSwitchStatus(id, 0, false);
			}
			break;
		case 18:
			// 手电筒
			broadcastSwitchStatus(id, 0, false);
			break;
		case 19:
			// 提示音量条
			broadcastSwitchStatus(id, 0, false);
			break;
		}
	}

	/**
	 * Maps brightness to the widget's level. Automatic brightness gives 0, 255 or more gives 3,
	 * 150 to 254 gives 2, and anything lower, including negatives, gives 1.
	 */
	public static int computeBrightnessLevel(boolean autoBrightness,
			int brightness) {
		if (autoBrightness) {
			return 0;
		}
		if (brightness >= 0xFF) {
			return 3;
		} else if (brightness >= 150) {
			return 2;
		} else {
			return 1;
		}
	}

	/**
	 * Buckets a timeout in milliseconds. For example, 45000 gives 2 and 600000 gives 4. The -1
	 * test comes last but is still reached, because every earlier range needs a positive value; 0
	 * and other negatives stay at 0.
	 */
	public static int getTimeoutLevel(int timeout) {
		int state = 0;

		if (timeout <= 15 * 1000 && timeout > 0) {
			/* 15秒 */
			state = 0;
		} else if (timeout > 15 * 1000 && timeout <= 30 * 1000) {
			/* 30秒 */
			state = 1;
		} else if (timeout > 30 * 1000 && timeout <= 60 * 1000) {
			/* 1分钟 */
			state = 2;
		} else if (timeout > 60 * 1000 && timeout <= 300 * 1000) {
			/* 5分钟 */
			state = 3;
		} else if (timeout > 300 * 1000) {
			state = 4;
		} else if (timeout == -1) {
			/* 永不休眠 */
			state = 5;
		}
		return state;
	}

	/**
	 * Only 1 counts as on, so 0, 2 (turning on) and 3 (turning off) all give 0.
	 */
	final int toSwitchFlag(int state) {
		return state == 1 ? 1 : 0;
	}

}
