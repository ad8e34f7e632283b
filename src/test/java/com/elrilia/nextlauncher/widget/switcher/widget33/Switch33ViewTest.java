/*
 * Hosts the circle switch widget from switch_33_layout in WidgetHostActivity through WidgetDriver
 * and checks it mostly by screen pixels at computed slot centres. Slot centres come from the ring
 * geometry: sectors of 45 degrees running clockwise from straight up, with the widget's ring
 * scaled from its layout units to screen pixels. Tests open the editor by tapping the widget,
 * toggle WiFi by tapping a slot and then broadcasting the new state, swap slots by dragging, and
 * read the stored order back from SwitcherProvider rows for widget id 100.
 */
package com.elrilia.nextlauncher.widget.switcher.widget33;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.Cursor;
import android.net.wifi.WifiManager;
import android.view.MotionEvent;

import com.elrilia.nextlauncher.widget.switcher.widget33.editview.SwtichEdit33View;
import com.elrilia.nextlauncher.widget.switcher.widget33.layout.SwitchSlotManager;
import com.evrotia.gl.view.GLView;
import com.go.gowidget.core.WidgetHostActivity;
import com.go.launchershell.glwidget.switcher.SwitcherProvider;
import com.go.launchershell.glwidget.switcher.WidgetDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The circle widget and its editor, built from its layout in the launcher stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp")
public class Switch33ViewTest {
	/**
	 * Icon pixel expected for a switch drawn on, and for one drawn off.
	 */
	private static final int ON = 0xff2e9d46;
	private static final int OFF = 0xff5a5f66;
	private WidgetDriver driver;
	private WidgetHostActivity host;
	private Switch33View widget;
	private WifiManager wifi;

	@Before
	public void start() throws Exception {
		driver = new WidgetDriver(WidgetHostActivity.class, new Intent().putExtra("layout", "switch_33_layout"));
		host = (WidgetHostActivity) driver.controller.get();
		widget = (Switch33View) host.widget;
		wifi = driver.app.getSystemService(WifiManager.class);
		driver.settle(5);
	}

	@After
	public void stop() {
		driver.destroy();
	}

	/** Centre of ring slot {ring, index}'s icon on screen. */
	private int[] widgetSlot(int slot) {
		// Pixels per ring unit: the widget's width spans sliderMaxSize plus sliderMinSize units.
		float scale = widget.getWidth() / (Switch33View.sliderMaxSize + Switch33View.sliderMinSize);
		// The icon centre is half an item height inside the ring radius, at the middle of its
		// sector; slot 2, for example, sits at 22.5 + 90 = 112.5 degrees clockwise from up.
		return at(driver.center(widget), (CirCleSliderView.radius - CirCleSliderView.itemHeight / 2) * scale, 22.5f + 45 * slot);
	}

	private int[] editorInnerSlot(int slot) {
		// The editor's inner ring uses an unscaled distance of 95.5 − 49.5/2 = 70.75 px from the
		// editor centre, again at the sector middle.
		return at(driver.center(host.fullView), 95.5f - 49.5f / 2, 45 * (slot + 0.5f));
	}

	private static int[] at(int[] c, float r, float degrees) {
		double a = Math.toRadians(degrees);
		// Screen y grows downwards, so the point is c + r·(sin a, −cos a): 0 degrees is straight
		// up and 90 is to the right; r = 10 at 90 degrees gives (c0 + 10, c1).
		return new int[] { (int) Math.round(c[0] + r * Math.sin(a)), (int) Math.round(c[1] - r * Math.cos(a)) };
	}

	/** The icon colour just above its label. */
	private int colour(int[] p) {
		// Sampled 15 px above the slot centre so it lands on the icon rather than its label.
		return driver.screen.getPixel(p[0], p[1] - 15);
	}

	/** Taps p, then tells of WiFi's new state as the platform would. */
	private void tapWifi(int[] p) {
		driver.touch(MotionEvent.ACTION_DOWN, p);
		driver.touch(MotionEvent.ACTION_UP, p);
		driver.settle(2);
		// Assumes WiFi was on, so the tap must have turned it off; the broadcast that follows is
		// what makes the drawn icon change.
		assertFalse(wifi.isWifiEnabled());
		driver.app.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION)
				.putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_DISABLED));
		driver.settle(2);
		assertEquals(OFF, colour(p));
	}

	private SwtichEdit33View openEditor() {
		driver.tap(widget);
		SwtichEdit33View editor = (SwtichEdit33View) host.fullView;
		// The tap starts the expand animation; the 30 settle rounds let it finish before the
		// editor is used.
		assertTrue(editor.animating);
		driver.settle(30);
		return editor;
	}

	private int[] storedOrder() {
		// One entry per slot; switch_pos is 1-based, so position p fills index p − 1 with its
		// switch id, and slots with no row stay 0.
		int[] order = new int[29];
		try (Cursor c = driver.app.getContentResolver().query(SwitcherProvider.CONTENT_URI, null, "widget_id=100", null, null)) {
			while (c.moveToNext()) {
				order[c.getInt(c.getColumnIndex("switch_pos")) - 1] = c.getInt(c.getColumnIndex("switch_id"));
			}
		}
		return order;
	}

	@Test
	public void startWritesDefaultRowsAndDrawsEachSwitchState() {
		// The rows written when the widget first starts match the default order.
		assertArrayEquals(SwitchSlotManager.DEFAULT_SWITCHES, storedOrder());
		// Slot 2 holds WiFi and slot 4 mobile data (default order); the service reports WiFi on.
		assertTrue(wifi.isWifiEnabled());
		assertEquals(ON, colour(widgetSlot(2)));
		assertEquals(OFF, colour(widgetSlot(4)));
		// With no editor open, the launcher's deactivate has nothing to close.
		assertTrue(widget.onDeactivate(false, null));
	}

	@Test
	public void tapInASectorTogglesThatSwitch() {
		tapWifi(widgetSlot(2));
	}

	@Test
	public void settingButtonOpensTheEditorWhichExpandsThenTakesTouches() {
		SwtichEdit33View editor = openEditor();
		// Once expanded, both editor parts show, the widget hides behind them, and the inner ring
		// already shows WiFi on.
		assertFalse(editor.animating);
		assertEquals(GLView.VISIBLE, editor.allEditView.getVisibility());
		assertEquals(GLView.VISIBLE, editor.extendEditView.getVisibility());
		assertEquals(GLView.INVISIBLE, widget.getVisibility());
		assertEquals(ON, colour(editorInnerSlot(2)));
	}

	@Test
	public void tapInTheEditorTogglesThatSwitch() {
		openEditor();
		tapWifi(editorInnerSlot(2));
	}

	/** The launcher takes its GL view out of the window and puts it back while the editor is open. */
	@Test
	public void editorPutBackInTheWindowDrawsTheBatteryAndFollowsSwitches() {
		SwtichEdit33View editor = openEditor();
		// Before reattaching, item 18's icon is in mode 13 with a level already set.
		assertEquals(13, editor.getItemView(18).getIcon().getMode());
		assertTrue(editor.getItemView(18).getIcon().level >= 0);
		// Taking the host's GL view out of the window and back must leave the editor following
		// switch changes, which the WiFi toggle then proves.
		WidgetDriver.reattach(host);
		driver.settle(2);
		tapWifi(editorInnerSlot(2));
	}

	@Test
	public void dragSwapsTwoSwitchesSavesThemAndTheWidgetShowsIt() {
		SwtichEdit33View editor = openEditor();
		int[] from = editorInnerSlot(2);
		int[] to = editorInnerSlot(4);
		driver.touch(MotionEvent.ACTION_DOWN, from);
		// A move to the midpoint first, so the drag passes through the ring rather than jumping
		// straight to the target.
		driver.touch(MotionEvent.ACTION_MOVE, new int[] { (from[0] + to[0]) / 2, (from[1] + to[1]) / 2 });
		driver.touch(MotionEvent.ACTION_MOVE, to);
		driver.touch(MotionEvent.ACTION_UP, to);
		assertTrue(editor.animating);
		driver.settle(10);
		assertFalse(editor.animating);
		// The save runs on the editor's query thread.
		for (int i = 0; i < 100 && storedOrder()[2] != 2; i++) {
			driver.settle(1);
		}
		// WiFi (id 1) has moved from slot 2 to slot 4 and mobile data (id 2) the other way, in the
		// editor, in the stored rows and in the widget's ring children alike.
		assertEquals(OFF, colour(from));
		assertEquals(ON, colour(to));
		int[] order = storedOrder();
		assertEquals(2, order[2]);
		assertEquals(1, order[4]);
		assertEquals(2, ((ItemGLImageView) widget.sliderView.getChildAt(2)).getSwitchId());
		assertEquals(1, ((ItemGLImageView) widget.sliderView.getChildAt(4)).getSwitchId());
	}

	@Test
	public void backButtonDeactivateAndBackKeyCollapseTheEditorIntoTheWidget() {
		openEditor();
		// Tapping the open editor collapses it; the host then drops fullView and shows the widget
		// again.
		driver.tap(host.fullView);
		driver.settle(20);
		assertNull(host.fullView);
		assertEquals(GLView.VISIBLE, widget.getVisibility());
		assertEquals(ON, colour(widgetSlot(2)));

		SwtichEdit33View editor = openEditor();
		// deactivate reports the call as handled and starts the collapse animation.
		assertTrue(host.deactivate(false));
		assertTrue(editor.animating);
		driver.settle(20);
		assertNull(host.fullView);
		assertEquals(GLView.VISIBLE, widget.getVisibility());

		openEditor();
		// The back key collapses the editor instead of finishing the host activity.
		driver.back();
		driver.settle(20);
		assertNull(host.fullView);
		assertEquals(GLView.VISIBLE, widget.getVisibility());
		assertFalse(host.isFinishing());
	}

	@Test
	public void deleteCleansUpAndRemovesEveryRingItem() {
		host.deleteWidget();
		// Deleting the widget removes every item from its ring.
		assertEquals(0, widget.sliderView.getChildCount());
	}
}
