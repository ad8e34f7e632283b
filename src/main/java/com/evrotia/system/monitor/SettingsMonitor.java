/*
 * Turns a bitmask of requested device settings into registrations of content observers, a sync
 * status listener and broadcast receivers, and rebroadcasts their changes as app-specific actions.
 * The constructor runs setup once. Each observer and StateReceiver holds this monitor, reads its
 * context and permission, updates its cached state field directly through package access and calls
 * broadcastState. release undoes whatever setup registered.
 */
package com.evrotia.system.monitor;

import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import com.evrotia.system.setting.AudioUtil;

public class SettingsMonitor {
	
	/**
	 * Context for register {@link ContentResolver}, {@link BroadcastReceiver} and send broadcast
	 */
	Context context;
	
	/**
	 * This permission will attach to the broadcast, any receiver who wants to receive the broadcast
	 * will have to apply the permission.
	 */
	String permission;
	
	/**
	 * These all hold the context's resolver; a non-null field records that its observer was
	 * registered, which release relies on.
	 */
	private ContentResolver locationResolver;
	private ContentResolver mobileResolver;
	private ContentResolver brightnessResolver;
	private ContentResolver timeoutResolver;
	ContentResolver hapticResolver;
	private ContentResolver rotationResolver;
	
	private GpsObserver gpsObserver;
	private GprsObserver mobileDataObserver;
	private BrightnessObserver brightnessObserver;
	private ScreenTimeoutObserver timeoutObserver;
	private HapticObserver hapticObserver;
	private AutoRotateObserver rotationObserver;
	private IntentFilter intentFilter;
	private StateReceiver stateReceiver;
	private MediaMountReceiver mediaReceiver;
	
	/**
	 * statusListenerHandle is the token returned by ContentResolver.addStatusChangeListener and is
	 * required to remove the listener.
	 */
	private SyncStatusListener syncStatusListener;
	private Object statusListenerHandle;
	
	/**
	 * Flag indicates what state need to be monitored.
	 */
	private int flags;
	
	/**
	 * Below state are cache by this object to make sure repeated broadcast will not send out, each
	 * state do not need take care about the initial state, the state is store for compare, once the
	 * monitor start work, the state will be updated accordingly.
	 */
	int gpsState = -1;
	int wifiState = -1;
	int gprsState = -1;
	int bluetoothState = -1;
	private int reserved1 = -1;
	int screenState = -1;
	
	int brightnessLevel = -1;
	int autoBrightnessState = -1;
	
	int timeoutValue = -1000000;
	
	int vibrateState = -1;
	int ringerState = -1;
	int hapticState = -1;
	
	int airplaneState = -1;
	int autoSyncState = -1;
	int rotationState = -1;
	
	/**
	 * flags is a bitmask of the bits tested in setup. For example, 0x41 sets GPS (0x1) and
	 * brightness (0x40), which registers two content observers, while StateReceiver is still
	 * registered with an empty filter.
	 */
	public SettingsMonitor(Context context, int flags, String permission) {
		setup(context, flags, permission);
	}
	
	/**
	 * Tears down only what setup created, judged by the resolver, handle and receiver fields. One
	 * unregister call removes an observer from every URI it watches, including both brightness
	 * URIs.
	 */
	public void release() {
		if (locationResolver != null) {
			locationResolver.unregisterContentObserver(gpsObserver);
		}
		if (mobileResolver != null) {
			mobileResolver.unregisterContentObserver(mobileDataObserver);
		}
		if (brightnessResolver != null) {
			brightnessResolver.unregisterContentObserver(brightnessObserver);
		}
		if (timeoutResolver != null) {
			timeoutResolver.unregisterContentObserver(timeoutObserver);
		}
		if (hapticResolver != null) {
			hapticResolver.unregisterContentObserver(hapticObserver);
		}
		if (statusListenerHandle != null) {
			ContentResolver.removeStatusChangeListener(statusListenerHandle);
		}
		if (rotationResolver != null) {
			rotationResolver.unregisterContentObserver(rotationObserver);
		}
		if (stateReceiver != null) {
			context.unregisterReceiver(stateReceiver);
		}
		if (mediaReceiver != null) {
			context.unregisterReceiver(mediaReceiver);
		}
	}
	
	private void setup(Context context, int flags, String permission) {
		this.context = context;
		this.flags = flags;
		this.permission = permission;
		// sendBroadcast with a null permission requires none from receivers, so an empty string
		// leaves the broadcasts open to any receiver.
		if (TextUtils.isEmpty(this.permission)) {
			this.permission = null;
		}
		
		// Actions for the flags handled by StateReceiver accumulate in this single filter, which
		// is registered once after every flag has been checked.
		intentFilter = new IntentFilter();
		stateReceiver = new StateReceiver(this);
		
		// GPS
		if ((flags & 0x1) != 0) {
			registerLocationObserver();
		}
		
		// Wi-Fi
		if ((flags & 0x2) != 0) {
			intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
		}
		
		// mobile data
		if ((flags & 0x4) != 0) {
			registerMobileDataObserver();
		}
		
		// Bluetooth
		if ((flags & 0x8) != 0) {
			intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
		}
		
		// Wi-Fi hotspot
		if ((flags & 0x10) != 0) {
			intentFilter.addAction("android.net.wifi.WIFI_AP_STATE_CHANGED");
		}
		
		// screen on/off
		if ((flags & 0x20) != 0) {
			intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
			intentFilter.addAction(Intent.ACTION_SCREEN_ON);
		}
		
		// brightness
		if ((flags & 0x40) != 0) {
			registerBrightnessObservers();
		}		
		
		// screen timeout
		if ((flags & 0x80) != 0) {
			registerTimeoutObserver();
		}
		
		// vibrate
		if ((flags & 0x100) != 0) {
			intentFilter.addAction("android.media.VIBRATE_SETTING_CHANGED");
		}
		// ringer
		if ((flags & 0x200) != 0) {
			intentFilter.addAction("android.media.RINGER_MODE_CHANGED");
			// Unlike the other cached states, ringerState is seeded at startup. The first
			// RINGER_MODE_CHANGED therefore broadcasts only if the mode differs from the one found
			// here.
			if (AudioUtil.isRingerNormal(context)) {
				ringerState = 1;
			} else {
				ringerState = 0;
			}
		}
		
		// haptic feedback
		if ((flags & 0x400) != 0) {
			registerHapticObserver();
		}
		
		// airplane mode, monitored under the same flag as haptic feedback
		if ((flags & 0x400) != 0) {
			intentFilter.addAction(Intent.ACTION_AIRPLANE_MODE_CHANGED);
		}
		
		// syncing
		if ((flags & 0x800) != 0) {
			registerStatusChangeListener();
		}
		
		// auto rotate
		if ((flags & 0x1000) != 0) {
			registerRotationObserver();
		}
		
		// Registered even when no action was added, so release finds stateReceiver non-null. The
		// call must follow all addAction calls above so the filter is complete.
		context.registerReceiver(stateReceiver, intentFilter);
		
		// media mount state
		if ((flags & 0x2000) != 0) {
			mediaReceiver = new MediaMountReceiver(this);
			// A separate filter is used because a filter with a data scheme only matches intents
			// carrying data. Merging it would stop the shared filter matching its data-less
			// actions.
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
			intentFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
			intentFilter.addDataScheme("file");
			context.registerReceiver(mediaReceiver, intentFilter);
		}
	}
	
	private void registerLocationObserver() {
		// new Handler() binds to the calling thread's Looper, here and in the other register
		// methods. The monitor must therefore be built on a thread with a Looper, and onChange
		// runs on that thread.
		Handler handler = new Handler();
		locationResolver = context.getContentResolver();
		Uri uri = Settings.Secure.getUriFor(Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
		gpsObserver = new GpsObserver(this, handler);
		locationResolver.registerContentObserver(uri, true, gpsObserver);
	}
	
	private void registerMobileDataObserver() {
		Handler handler = new Handler();
		mobileResolver = context.getContentResolver();
		Uri uri = Settings.Secure.getUriFor("mobile_data");
		mobileDataObserver = new GprsObserver(this, handler);
		mobileResolver.registerContentObserver(uri, true, mobileDataObserver);
	}
	
	private void registerBrightnessObservers() {
		Handler handler = new Handler();
		brightnessResolver = context.getContentResolver();
		Uri brightnessUri = Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS);
		Uri modeUri = Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS_MODE);
		brightnessObserver = new BrightnessObserver(this, handler);
		brightnessResolver.registerContentObserver(brightnessUri, true, brightnessObserver);
		brightnessResolver.registerContentObserver(modeUri, true, brightnessObserver);
	}
	
	private void registerTimeoutObserver() {
		Handler handler = new Handler();
		timeoutResolver = context.getContentResolver();
		Uri uri = Settings.System.getUriFor(Settings.System.SCREEN_OFF_TIMEOUT);
		timeoutObserver = new ScreenTimeoutObserver(this, handler);
		timeoutResolver.registerContentObserver(uri, true, timeoutObserver);
	}
	
	private void registerHapticObserver() {
		Handler handler = new Handler();
		hapticResolver = context.getContentResolver();
		Uri uri = Settings.System.getUriFor(Settings.System.HAPTIC_FEEDBACK_ENABLED);
		hapticObserver = new HapticObserver(this, handler);
		hapticResolver.registerContentObserver(uri, true, hapticObserver);
	}
	
	private void registerStatusChangeListener() {
		syncStatusListener = new SyncStatusListener(this);
		// Only settings-type sync changes reach syncStatusListener.
		statusListenerHandle = ContentResolver.addStatusChangeListener(
				ContentResolver.SYNC_OBSERVER_TYPE_SETTINGS, syncStatusListener);
	}
	
	private void registerRotationObserver() {
		Handler handler = new Handler();
		rotationResolver = context.getContentResolver();
		Uri uri = Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION);
		rotationObserver = new AutoRotateObserver(this, handler);
		rotationResolver.registerContentObserver(uri, true, rotationObserver);
	}
	
	/**
	 * Each broadcast carries the state under the STATUS extra and requires the monitor's
	 * permission when one was given. An empty action sends nothing.
	 */
	final void broadcastState(String action, int state) {
		if (TextUtils.isEmpty(action)) {
			return;
		}
		
		Intent intent = new Intent(action);
		intent.putExtra("com.evrotia.system.STATUS", state);
		context.sendBroadcast(intent, permission);
	}

}
