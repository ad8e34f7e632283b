/*
 * Starts SwitchService through its static helpers and checks both the settings it changes and the
 * status it reports. Each helper only queues a start intent; run() feeds the queued intents to one
 * service instance and then idles its work looper and the main looper. Reports come back through a
 * SwitcherChangeReceiver registered before each test, which keeps each switch's latest level and a
 * count of its reports. Each test first puts the platform settings into a known state and reads
 * them again with system() or status() afterwards.
 */
package com.go.launchershell.glwidget.switcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.provider.Settings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import com.elrilia.nextlauncher.widget.switcher.Launch;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/** SwitchService started as the widgets start it, heard through SwitcherChangeReceiver. */
@RunWith(RobolectricTestRunner.class)
public class SwitchServiceTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final ContentResolver resolver = app.getContentResolver();
	/**
	 * Holds the latest level each switch type reported, keyed by type; a later report overwrites
	 * an earlier one.
	 */
	private final Map<Integer, Integer> states = new HashMap<Integer, Integer>();
	/**
	 * Counts the reports per type, so a test can check that no switch was reported twice.
	 */
	private final Map<Integer, Integer> reports = new HashMap<Integer, Integer>();
	private ServiceController<SwitchService> controller;
	private int startId;

	@Before
	public void listen() throws Exception {
		// The sync settings stand-in keeps the status listener SettingsMonitor registers, so the
		// test can play the platform's part.
		Launch.standInDevice();
		// Registered before any test starts the service, so no status broadcast is missed.
		new SwitcherChangeReceiver(app, new SwitchStatusListener() {
			@Override
			public void onStatusChanged(int type, int level, boolean isChanging) {
				states.put(type, level);
				reports.merge(type, 1, Integer::sum);
			}
		}).register();
	}

	@After
	public void stop() {
		if (controller != null) {
			controller.destroy();
		}
	}

	/** Hands each intent the static helpers started to the service the manifest names, then lets it work. */
	private void run() {
		// Drains every queued start intent, in order. Each intent must resolve through the
		// manifest to SwitchService. The service is created once, on the first intent, so later
		// commands reach the same instance and its state, and each command gets a new, rising
		// start id.
		Intent intent;
		while ((intent = shadowOf(app).getNextStartedService()) != null) {
			assertEquals(SwitchService.class.getName(),
					app.getPackageManager().resolveService(intent, 0).serviceInfo.name);
			if (controller == null) {
				controller = Robolectric.buildService(SwitchService.class, intent).create();
			}
			controller.withIntent(intent).startCommand(0, ++startId);
		}
		idle();
	}

	/**
	 * Three rounds over the service's work looper and the main looper, so a task on one that posts
	 * to the other still runs before the asserts.
	 */
	private void idle() {
		for (int i = 0; i < 3; i++) {
			shadowOf(controller.get().workHandler.getLooper()).idle();
			ShadowLooper.idleMainLooper();
		}
	}

	private int system(String name) {
		return Settings.System.getInt(resolver, name, -1);
	}

	@Test
	public void initSwitchBroadcastsRealState() {
		app.getSystemService(WifiManager.class).setWifiEnabled(true);
		Settings.System.putInt(resolver, Settings.System.ACCELEROMETER_ROTATION, 1);
		ContentResolver.setMasterSyncAutomatically(false);
		Settings.System.putInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT, 45000);
		SwitchService.initSwitch(app, 1);
		SwitchService.initSwitch(app, 6);
		SwitchService.initSwitch(app, 7);
		SwitchService.initSwitch(app, 11);
		run();
		assertEquals(1, (int) states.get(1));
		assertEquals(1, (int) states.get(6));
		assertEquals(0, (int) states.get(7));
		assertEquals(2, (int) states.get(11));
	}

	@Test
	public void initAllSwitchesBroadcastsOneListForIds1To19() {
		Settings.System.putInt(resolver, Settings.System.ACCELEROMETER_ROTATION, 1);
		ContentResolver.setMasterSyncAutomatically(false);
		Settings.System.putInt(resolver, Settings.System.HAPTIC_FEEDBACK_ENABLED, 1);
		Settings.Global.putInt(resolver, Settings.Global.AIRPLANE_MODE_ON, 1);
		app.getSystemService(AudioManager.class).setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
		SwitchService.initAllSwitches(app);
		run();
		// initAllSwitches sends one list, so every id from 1 to 19 is reported exactly once.
		for (int id = 1; id <= 19; id++) {
			assertEquals("switch " + id, 1, (int) reports.get(id));
		}
		assertEquals(1, (int) states.get(5));
		assertEquals(1, (int) states.get(6));
		assertEquals(0, (int) states.get(7));
		assertEquals(0, (int) states.get(9));
		assertEquals(1, (int) states.get(10));
		assertEquals(1, (int) states.get(17));
	}

	@Test
	public void setSwitchStateTogglesRealSettings() {
		WifiManager wifi = app.getSystemService(WifiManager.class);
		wifi.setWifiEnabled(false);
		BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
		bluetooth.disable();
		AudioManager audio = app.getSystemService(AudioManager.class);
		audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
		Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE, 0);
		Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS, 100);
		ContentResolver.setMasterSyncAutomatically(false);

		// each call passes the state the widget shows
		SwitchService.setSwitchState(app, 1, 0);
		SwitchService.setSwitchState(app, 4, 0);
		SwitchService.setSwitchState(app, 6, 0);
		SwitchService.setSwitchState(app, 7, 0);
		// The brightness switch steps by the level it is told it shows. Shown 1 at manual
		// brightness 100 gives 150; shown 2 gives 255 and opens a screen (next test); shown 3
		// turns on automatic mode.
		SwitchService.setSwitchState(app, 8, 1);
		SwitchService.setSwitchState(app, 11, 1);
		SwitchService.setSwitchState(app, 17, 0);
		SwitchService.setSwitchState(app, 9, 1);
		run();
		assertTrue(wifi.isWifiEnabled());
		assertEquals(BluetoothAdapter.STATE_ON, bluetooth.getState());
		assertEquals(1, system(Settings.System.ACCELEROMETER_ROTATION));
		assertTrue(ContentResolver.getMasterSyncAutomatically());
		assertEquals(0, system(Settings.System.SCREEN_BRIGHTNESS_MODE));
		assertEquals(150, system(Settings.System.SCREEN_BRIGHTNESS));
		assertEquals(60000, system(Settings.System.SCREEN_OFF_TIMEOUT));
		assertEquals(1, system(Settings.System.HAPTIC_FEEDBACK_ENABLED));
		assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());

		// The second round passes other shown states: WiFi, shown on, goes off, and brightness,
		// shown 3, goes to automatic mode.
		SwitchService.setSwitchState(app, 10, 0);
		SwitchService.setSwitchState(app, 8, 3);
		SwitchService.setSwitchState(app, 1, 1);
		run();
		assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());
		assertEquals(1, system(Settings.System.SCREEN_BRIGHTNESS_MODE));
		assertFalse(wifi.isWifiEnabled());
	}

	@Test
	public void brightnessTapShowsNextLevelThenFinishes() {
		Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE, 0);
		Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS, 150);
		SwitchService.setSwitchState(app, 8, 2);
		run();
		assertEquals(255, system(Settings.System.SCREEN_BRIGHTNESS));
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(BrightnessSettingActivity.class.getName(), started.getComponent().getClassName());
		Activity screen = Robolectric.buildActivity(BrightnessSettingActivity.class, started).setup().get();
		// The screen puts full brightness on its own window and finishes after a delay; moving the
		// main looper's clock on by a second runs that finish.
		assertEquals(1f, screen.getWindow().getAttributes().screenBrightness, 0.001f);
		assertFalse(screen.isFinishing());
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertTrue(screen.isFinishing());
	}

	@Test
	public void setSwitchStateOpensScreens() {
		// Gives ACTION_POWER_USAGE_SUMMARY an activity to resolve to, as a device's settings app
		// would.
		ComponentName usage = new ComponentName("com.android.settings", "com.android.settings.PowerUsage");
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(usage);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(usage,
				new IntentFilter(Intent.ACTION_POWER_USAGE_SUMMARY));
		// Ids and expected screens pair by index, and each call passes shown state 0.
		int[] ids = { 3, 5, 13, 12, 18, 19 };
		String[] screens = { "android.settings.LOCATION_SOURCE_SETTINGS",
				"android.settings.AIRPLANE_MODE_SETTINGS", Intent.ACTION_POWER_USAGE_SUMMARY,
				LockScreenActivity.class.getName(), LightActivity.class.getName(),
				"com.go.launchershell.glwidget.switcher.VolumeActivity" };
		for (int i = 0; i < ids.length; i++) {
			SwitchService.setSwitchState(app, ids[i], 0);
			run();
			Intent started = shadowOf(app).getNextStartedActivity();
			// Settings screens are matched by action, the program's own screens by component
			// class.
			String what = started.getComponent() != null ? started.getComponent().getClassName()
					: started.getAction();
			assertEquals(screens[i], what);
			assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		}
	}

	@Test
	public void systemChangesReachWidgetsThroughMonitor() throws Exception {
		// Sync starts off, so turning it on below is a real change from 0 to 1.
		ContentResolver.setMasterSyncAutomatically(false);
		SwitchService.initSwitch(app, 17);
		run();
		assertEquals(0, (int) states.get(17));

		// These changes bypass the service: haptic feedback, location providers, a mounted card
		// and sync. For sync, the platform's announcement is played by calling the listener below.
		Settings.System.putInt(resolver, Settings.System.HAPTIC_FEEDBACK_ENABLED, 1);
		Settings.Secure.putString(resolver, Settings.Secure.LOCATION_PROVIDERS_ALLOWED, "network,gps");
		app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file:///sdcard")));
		ContentResolver.setMasterSyncAutomatically(true);
		// Called by reflection, the way the platform would call it on a sync status change.
		Object syncObserver = Launch.syncObserver;
		syncObserver.getClass().getMethod("onStatusChanged", int.class).invoke(syncObserver, 1);
		// Each idle() already runs three rounds; the second call gives the monitor's broadcasts,
		// and the service's reports that follow them, room to finish.
		idle();
		idle();
		assertEquals(1, status("com.evrotia.system.GO_ACTION_HAPTIC_CHANGED"));
		assertEquals(1, status("com.evrotia.system.GO_ACTION_GPS_CHANGED"));
		assertEquals(1, status("com.evrotia.system.GO_ACTION_SDCARD_VOLUMN"));
		assertEquals(1, status("com.evrotia.system.GO_ACTION_AUTOSYNC_CHANGED"));
		// The receiver also turns these changes into switch levels; switch 17 moves from 0 to 1
		// with the sync change.
		assertEquals(1, (int) states.get(7));
		assertEquals(1, (int) states.get(17));
		assertEquals(1, (int) states.get(3));
	}

	/**
	 * Returns the STATUS extra of the first broadcast with this action, or -1 if none was sent.
	 * Here an earlier broadcast wins, unlike flashState in the screen tests.
	 */
	private int status(String action) {
		for (Intent intent : shadowOf(app).getBroadcastIntents()) {
			if (action.equals(intent.getAction())) {
				return intent.getIntExtra("com.evrotia.system.STATUS", -1);
			}
		}
		return -1;
	}
}
