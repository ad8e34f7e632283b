/*
 * Tests a one-switch widget and its setting activity. The setting activity is started with the
 * launcher's widget id and cell extras. It replaces that widget's single row in the provider, then
 * broadcasts the config-finish action with those extras unchanged. The widget, hosted by
 * WidgetHostActivity, loads its switch id from the store, and a tap toggles the matching system
 * setting. The await helper polls because the store works on its own thread and answers through
 * the main looper.
 */
package com.go.launchershell.glwidget.switcher.widget11;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.provider.Settings;
import android.widget.ListView;

import com.elrilia.nextlauncher.widget.switcher.R;
import com.go.gowidget.core.WidgetHostActivity;
import com.go.launchershell.glwidget.switcher.SwitchItemView;
import com.go.launchershell.glwidget.switcher.SwitcherProvider;
import com.go.launchershell.glwidget.switcher.WidgetDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class Switch11Test {
	private final Application app = RuntimeEnvironment.getApplication();
	private final ContentResolver resolver = app.getContentResolver();

	/** The store works on a thread of its own and answers on the main looper. */
	private static void await(BooleanSupplier done) throws InterruptedException {
		// Polls up to 200 times, 10 ms apart (about 2 s in all), idling the main looper each round
		// so posted answers run. The final assert fails the test if the condition never held.
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			ShadowLooper.idleMainLooper();
		}
		assertTrue(done.getAsBoolean());
	}

	private void insertRow(int widgetId, int switchId) {
		ContentValues row = new ContentValues();
		row.put("widget_id", widgetId);
		row.put("switch_id", switchId);
		resolver.insert(SwitcherProvider.CONTENT_URI, row);
	}

	@Test
	public void confirmReplacesTheWidgetsRowAndHandsTheLauncherExtrasBack() throws Exception {
		insertRow(7, 1);
		// Both extras must come back unchanged in the finish broadcast.
		Intent launcher = new Intent().putExtra("gowidget_Id", 7).putExtra("gowidget_cell", "2,3");
		Switch11SettingActivity activity = Robolectric.buildActivity(Switch11SettingActivity.class, launcher)
				.setup().get();
		ListView list = activity.findViewById(R.id.switch_list);
		// Clicks list position 16. The assert below expects switch 17 to be stored for this
		// choice.
		list.performItemClick(null, 16, 16);
		activity.findViewById(R.id.confirm).performClick();
		// Confirm saves off the main thread, so the test waits for the activity to finish before
		// reading the store.
		await(activity::isFinishing);

		Cursor rows = resolver.query(SwitcherProvider.CONTENT_URI, new String[] { "switch_id" }, "widget_id=?",
				new String[] { "7" }, null);
		// One row for widget 7 shows that the earlier row with switch 1 was replaced, not added
		// to.
		assertEquals(1, rows.getCount());
		rows.moveToFirst();
		assertEquals(17, rows.getInt(0));
		rows.close();
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		// The most recent broadcast is taken as the finish notice.
		Intent finish = sent.get(sent.size() - 1);
		assertEquals("com.go.launchershell.gowidget_action_config_finish", finish.getAction());
		assertEquals(7, finish.getIntExtra("gowidget_Id", 0));
		assertEquals("2,3", finish.getStringExtra("gowidget_cell"));
	}

	@Test
	public void widgetShowsItsSwitchAndATapTogglesIt() throws Exception {
		// Switch 17 is expected to drive HAPTIC_FEEDBACK_ENABLED, which starts at 0 here and must
		// read 1 after the tap.
		Settings.System.putInt(resolver, Settings.System.HAPTIC_FEEDBACK_ENABLED, 0);
		// The hosted widget reads its row under widget id 100.
		insertRow(100, 17);
		WidgetDriver driver = new WidgetDriver(WidgetHostActivity.class,
				new Intent().putExtra("widget", Switch11View.class.getName()));
		SwitchItemView cell = (SwitchItemView) ((Switch11View) ((WidgetHostActivity) driver.controller.get()).widget)
				.getChildAt(0);
		// The switch id arrives asynchronously. The drawable only appears once frames are drawn,
		// hence the settle between the two waits.
		await(() -> cell.getSwitchId() == 17);
		driver.settle(2);
		await(() -> cell.getDrawable() != null);
		// Flag 0 matches the setting being off; the tap should turn it to 1.
		assertEquals(0, cell.getFlag());

		driver.tap(cell);
		driver.settle(2);
		await(() -> cell.getFlag() == 1);
		assertEquals(1, Settings.System.getInt(resolver, Settings.System.HAPTIC_FEEDBACK_ENABLED, 0));
		// Destroys the switch service that the widget started.
		driver.destroy();
	}
}
