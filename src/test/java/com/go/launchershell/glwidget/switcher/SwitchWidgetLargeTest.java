/*
 * Runs the 4x1 switch widget inside a host activity through WidgetDriver, with the real
 * SwitchService and SwitcherProvider behind it. It checks the rows the widget stores, the switches
 * its cells bind, the pixels they draw, and what taps, swipes, provider updates, stop, start and
 * delete do. Drawing runs in Robolectric's native graphics mode so pixel() reads rendered colours,
 * and green() tells the on light from the off one. Cells follow platform changes only through
 * broadcasts and the service, so each step is followed by driver.settle before anything is
 * checked.
 */
package com.go.launchershell.glwidget.switcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.wifi.WifiManager;
import android.view.MotionEvent;

import com.go.gowidget.core.WidgetHostActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The 4x1 widget as MainActivity and the launcher stand-in run it, against the real service and provider. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SwitchWidgetLargeTest {
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Built in every test, by host() or directly, and destroyed after each one.
	 */
	private WidgetDriver driver;
	private SwitchWidgetLarge widget;

	@After
	public void stop() {
		driver.destroy();
	}

	/**
	 * The host activity builds the widget whose class name the extra carries; the widget is then
	 * read from the host's field.
	 */
	private void host() throws Exception {
		driver = new WidgetDriver(WidgetHostActivity.class,
				new Intent().putExtra("widget", SwitchWidgetLarge.class.getName()));
		widget = (SwitchWidgetLarge) ((WidgetHostActivity) driver.controller.get()).widget;
	}

	/**
	 * Cells are the widget's direct children, in position order.
	 */
	private SwitchItemView cell(int i) {
		return (SwitchItemView) widget.getChildAt(i);
	}

	/** WiFi changes and the platform announces it. */
	private void wifi(boolean on) {
		app.getSystemService(WifiManager.class).setWifiEnabled(on);
		// The cell follows this announcement, not the setting itself, so both steps are needed.
		app.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_WIFI_STATE,
				on ? WifiManager.WIFI_STATE_ENABLED : WifiManager.WIFI_STATE_DISABLED));
		driver.settle(3);
	}

	@Test
	public void mainActivityStartsWidget100WithDefaultRowsAndDrawsCellsOnAndOff() throws Exception {
		// An empty intent gets widget id 100 with 25 stored rows.
		driver = new WidgetDriver(MainActivity.class, new Intent());
		widget = ((MainActivity) driver.controller.get()).widget;
		assertEquals(100, widget.widgetId);
		assertEquals(25, driver.rows(100, 25));
		try (Cursor c = app.getContentResolver().query(SwitcherProvider.CONTENT_URI, null, "widget_id=100",
				null, "switch_pos")) {
			for (int pos = 0; c.moveToNext(); pos++) {
				// Rows past the default order hold switch id 0.
				int expected = pos < SwitchOrder.DEFAULT_ORDER.length ? SwitchOrder.DEFAULT_ORDER[pos] : 0;
				assertEquals(expected, c.getInt(c.getColumnIndex("switch_id")));
			}
		}
		driver.settle(2);
		int[] ids = { 1, 4, 2, 7, 8 };
		for (int i = 0; i < 5; i++) {
			assertEquals(ids[i], cell(i).getSwitchId());
		}
		// Robolectric's WiFi is on and Bluetooth off; the more button shows its own image
		assertTrue(WidgetDriver.green(driver.pixel(cell(0), 0.15f, 0.5f)));
		assertFalse(WidgetDriver.green(driver.pixel(cell(1), 0.15f, 0.5f)));
		// The sixth cell is the more button, so its centre pixel is the colour of its own image,
		// not a switch light.
		assertEquals(0xff2060c0, driver.pixel(cell(5), 0.5f, 0.5f));
	}

	@Test
	public void tapTogglesTheSettingThroughTheServiceAndTheCellFollows() throws Exception {
		host();
		WifiManager wifi = app.getSystemService(WifiManager.class);
		assertTrue(wifi.isWifiEnabled());
		// The tap goes through the service, which turns WiFi off. The cell keeps flag 1 until the
		// platform announces the change.
		driver.tap(cell(0));
		driver.settle(2);
		assertFalse(wifi.isWifiEnabled());
		assertEquals(1, cell(0).getFlag());
		wifi(false);
		assertEquals(0, cell(0).getFlag());
		assertFalse(WidgetDriver.green(driver.pixel(cell(0), 0.15f, 0.5f)));
	}

	@Test
	public void volumeAndBatteryOpenTheirScreens() throws Exception {
		ComponentName usage = new ComponentName("com.android.settings", "com.android.settings.PowerUsage");
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(usage);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(usage,
				new IntentFilter(Intent.ACTION_POWER_USAGE_SUMMARY));
		// stored rows put volume and battery first; the widget loads them through its query
		ContentValues[] rows = new ContentValues[25];
		// Positions run from 1 to 25, with volume (19) first, battery (13) second and the rest
		// empty. They are inserted before host() so the widget loads them instead of the defaults.
		for (int pos = 1; pos <= 25; pos++) {
			rows[pos - 1] = new ContentValues();
			rows[pos - 1].put("widget_id", 100);
			rows[pos - 1].put("switch_pos", pos);
			rows[pos - 1].put("switch_id", pos == 1 ? 19 : pos == 2 ? 13 : 0);
		}
		app.getContentResolver().bulkInsert(SwitcherProvider.CONTENT_URI, rows);
		host();
		assertEquals(19, cell(0).getSwitchId());
		assertEquals(13, cell(1).getSwitchId());
		driver.tap(cell(0));
		driver.settle(3);
		Intent volume = shadowOf(driver.app).getNextStartedActivity();
		assertEquals("com.go.launchershell.glwidget.switcher.VolumeActivity", volume.getComponent().getClassName());
		// This widget passes style 1, where the screen test passed 2 straight to SwitchActions.
		assertEquals(1, volume.getIntExtra("start_activity_style_widget", 0));
		driver.tap(cell(1));
		assertEquals(Intent.ACTION_POWER_USAGE_SUMMARY, shadowOf(driver.app).getNextStartedActivity().getAction());
	}

	@Test
	public void aCellTurningAfterTheScreenIsAttachedAgainShowsItsLight() throws Exception {
		host();
		WidgetDriver.reattach(driver.controller.get());
		// the service reports WiFi turning off: the turning light (yellow) shows over the cell
		app.sendBroadcast(new Intent("com.go.launchershell.glwidget.switcher.glwidget_switch_status_change")
				.putExtra("switch_id", 1).putExtra("switch_state", 3));
		driver.settle(1);
		assertEquals(0xffffd020, driver.pixel(cell(0), 0.7f, 0.35f));
	}

	@Test
	public void verticalSwipeFlipsToTheSecondPage() throws Exception {
		host();
		// A 60-pixel downward drag in two 30-pixel moves; settle gets enough rounds for the page
		// flip to finish.
		int[] at = driver.center(cell(2));
		driver.touch(MotionEvent.ACTION_DOWN, at);
		driver.touch(MotionEvent.ACTION_MOVE, new int[] { at[0], at[1] + 30 });
		driver.touch(MotionEvent.ACTION_MOVE, new int[] { at[0], at[1] + 60 });
		driver.touch(MotionEvent.ACTION_UP, new int[] { at[0], at[1] + 60 });
		driver.settle(15);
		int[] order = widget.switchConfig.getOrder();
		for (int i = 0; i < 5; i++) {
			// The second page shows order positions 5 to 9.
			assertEquals(order[5 + i], cell(i).getSwitchId());
		}
		// ringer, now in the first cell, was reported while on page one and keeps its look
		assertEquals(9, cell(0).getSwitchId());
		assertTrue(WidgetDriver.green(driver.pixel(cell(0), 0.15f, 0.5f)) == (cell(0).getFlag() == 1));
	}

	@Test
	public void aChangeWrittenToTheProviderRebindsTheCells() throws Exception {
		host();
		// Both the in-memory order and the stored row change; the provider's change notice,
		// handled during settle, rebinds cell 0.
		widget.switchConfig.setOrder(1, 5);
		ContentValues values = new ContentValues();
		values.put("switch_id", 5);
		app.getContentResolver().update(SwitcherProvider.CONTENT_URI, values,
				"widget_id=100 AND switch_pos=1", null);
		driver.settle(3);
		assertEquals(5, cell(0).getSwitchId());
	}

	@Test
	public void stopRemoveAndDeleteUnregisterAndDeleteTheRows() throws Exception {
		host();
		assertEquals(25, driver.rows(100, 25));
		// Once stopped, the widget does not hear the announcement, so the cell keeps flag 1 from
		// when WiFi was on.
		driver.controller.stop();
		wifi(false);
		assertEquals(1, cell(0).getFlag());
		// started again, the widget hears the next announcement
		driver.controller.start();
		driver.settle(3);
		// WiFi is already off, so it is turned on and off again to produce a new announcement.
		wifi(true);
		wifi(false);
		assertEquals(0, cell(0).getFlag());

		((WidgetHostActivity) driver.controller.get()).deleteWidget();
		driver.settle(2);
		assertEquals(0, driver.rows(100, 0));
		// its own delete does not make the widget listen again
		wifi(true);
		assertEquals(0, cell(0).getFlag());
	}
}
