package com.go.launchershell.glwidget.switcher.extra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.Cursor;
import android.net.wifi.WifiManager;
import android.view.MotionEvent;

import com.elrilia.nextlauncher.widget.switcher.R;
import com.evrotia.gl.view.GLView;
import com.go.gowidget.core.WidgetHostActivity;
import com.go.launchershell.glwidget.switcher.SwitchOrder;
import com.go.launchershell.glwidget.switcher.SwitchWidgetLarge;
import com.go.launchershell.glwidget.switcher.SwitcherProvider;
import com.go.launchershell.glwidget.switcher.WidgetDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.HashSet;
import java.util.Set;

/** The 4x1 widget's edit layer in the launcher stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DragLayerTest {
	private WidgetDriver driver;
	private WidgetHostActivity host;
	private SwitchWidgetLarge widget;
	private DragLayer layer;

	@Before
	public void open() throws Exception {
		driver = new WidgetDriver(WidgetHostActivity.class,
				new Intent().putExtra("widget", SwitchWidgetLarge.class.getName()));
		host = (WidgetHostActivity) driver.controller.get();
		widget = (SwitchWidgetLarge) host.widget;
		driver.rows(100, 25);
		driver.tap(widget.getMoreView());
		driver.settle(10);
		layer = (DragLayer) host.fullView;
	}

	@After
	public void stop() {
		driver.destroy();
	}

	private EditItemView pending(int i) {
		return (EditItemView) ((SwitchGroup) layer.findViewById(R.id.pending_group)).getChildAt(i);
	}

	@Test
	public void moreShowsAllNineteenSwitchesFullScreen() {
		assertEquals(host.root.getWidth(), layer.getWidth());
		assertEquals(host.root.getHeight(), layer.getHeight());
		Set<Integer> ids = new HashSet<Integer>();
		int[] page = { 1, 4, 2, 7, 8 };
		for (int i = 0; i < 5; i++) {
			assertEquals(page[i], layer.showViews[i].getSwitchId());
			assertEquals(GLView.VISIBLE, layer.showViews[i].getVisibility());
			assertEquals(GLView.INVISIBLE, widget.getChildAt(i).getVisibility());
		}
		for (int i = 0; i < 10; i++) {
			ids.add(layer.showViews[i].getSwitchId());
		}
		for (int i = 0; i < 15; i++) {
			ids.add(pending(i).getSwitchId());
		}
		ids.remove(0);
		assertEquals(19, ids.size());
		// GPS is on in Robolectric: its pending slot shows selected
		assertEquals(3, pending(1).getSwitchId());
		assertTrue(pending(1).isSelected());
		assertFalse(pending(0).isSelected());
	}

	@Test
	public void tapInTheLayerTogglesTheSwitch() {
		WifiManager wifi = driver.app.getSystemService(WifiManager.class);
		assertTrue(wifi.isWifiEnabled());
		driver.tap(layer.showViews[0]);
		driver.settle(2);
		assertFalse(wifi.isWifiEnabled());
	}

	private void drag(GLView from, GLView to) {
		int[] start = driver.center(from);
		int[] end = driver.center(to);
		driver.touch(MotionEvent.ACTION_DOWN, start);
		driver.touch(MotionEvent.ACTION_MOVE, new int[] { start[0] + 20, start[1] + 20 });
		// every drag shows the source mark, centred on the source from top to bottom
		DragView dragView = layer.getDragView();
		GLView mark = dragView.getChildAt(0);
		assertEquals(GLView.VISIBLE, mark.getVisibility());
		int height = ((EditItemView) from).getSwitchView().getHeight();
		assertEquals(dragView.startY - mark.getTop(), mark.getBottom() - dragView.startY - height, 1);
		driver.touch(MotionEvent.ACTION_MOVE, new int[] { (start[0] + end[0]) / 2, (start[1] + end[1]) / 2 });
		driver.touch(MotionEvent.ACTION_MOVE, end);
		driver.touch(MotionEvent.ACTION_UP, end);
		driver.settle(6);
	}

	/** The stored switch at a position, once the layer's worker thread has saved it as expected. */
	private int storedId(int pos, int expected) throws Exception {
		int id = -1;
		for (int i = 0; i < 40 && id != expected; i++) {
			Thread.sleep(i == 0 ? 0 : 50);
			try (Cursor c = driver.app.getContentResolver().query(SwitcherProvider.CONTENT_URI, null,
					"widget_id=100 AND switch_pos=" + pos, null, null)) {
				c.moveToFirst();
				id = c.getInt(c.getColumnIndex("switch_id"));
			}
		}
		return id;
	}

	@Test
	public void dragSwapsOrReplacesSavesAndTheWidgetShowsTheNewOrder() throws Exception {
		// WiFi onto mobile data: the two swap
		drag(layer.showViews[0], layer.showViews[2]);
		assertEquals(2, layer.showViews[0].getSwitchId());
		assertEquals(1, layer.showViews[2].getSwitchId());
		// GPS from the pending group onto Bluetooth: GPS takes the slot, Bluetooth goes to pending
		drag(pending(1), layer.showViews[1]);
		assertEquals(3, layer.showViews[1].getSwitchId());
		assertEquals(4, pending(1).getSwitchId());
		int[] stored = { 2, 3, 1 };
		for (int pos = 1; pos <= 3; pos++) {
			assertEquals(stored[pos - 1], storedId(pos, stored[pos - 1]));
		}
		// the launcher takes the layer off and back, which drops its cached states: a switch dropped
		// back on its own slot stays there
		host.root.removeView(layer);
		host.root.addView(layer);
		driver.settle(10);
		drag(layer.showViews[1], layer.showViews[1]);
		assertEquals(3, layer.showViews[1].getSwitchId());
		host.deactivate(false);
		driver.settle(5);
		for (int i = 0; i < 3; i++) {
			assertEquals(stored[i], ((com.go.launchershell.glwidget.switcher.SwitchItemView) widget.getChildAt(i))
					.getSwitchId());
		}
	}

	@Test
	public void deactivateOrBackClosesTheLayerAnimatedOrAtOnce() {
		host.deactivate(true);
		assertSame(layer, host.fullView);
		driver.settle(10);
		assertNull(host.fullView);
		for (int i = 0; i < 6; i++) {
			assertEquals(GLView.VISIBLE, widget.getChildAt(i).getVisibility());
		}

		driver.tap(widget.getMoreView());
		driver.settle(10);
		layer = (DragLayer) host.fullView;
		host.deactivate(false);
		assertEquals(GLView.GONE, layer.getVisibility());
		driver.settle(1);
		assertNull(host.fullView);
		for (int i = 0; i < 6; i++) {
			assertEquals(GLView.VISIBLE, widget.getChildAt(i).getVisibility());
		}

		// Back closes the layer and leaves the launcher up; with no layer shown, Back leaves the launcher
		driver.tap(widget.getMoreView());
		driver.settle(10);
		assertTrue(host.fullView instanceof DragLayer);
		driver.back();
		driver.settle(2);
		assertNull(host.fullView);
		for (int i = 0; i < 6; i++) {
			assertEquals(GLView.VISIBLE, widget.getChildAt(i).getVisibility());
		}
		assertFalse(host.isFinishing());
		driver.back();
		assertTrue(host.isFinishing());
	}

	@Test
	public void moveSwitchSwapsFillsShiftsOrRefuses() {
		SwitchOrder order = new SwitchOrder(RuntimeEnvironment.getApplication(), false);
		boolean[] changed = new boolean[25];
		int[] o = order.getOrder();
		// two visible slots swap
		assertEquals(1, order.moveSwitch(0, 2, changed));
		assertEquals(2, o[0]);
		assertEquals(1, o[2]);
		// a pending switch fills an empty visible slot and the pending ones after it move up
		assertEquals(2, order.moveSwitch(10, 7, changed));
		assertEquals(5, o[7]);
		assertEquals(3, o[10]);
		assertEquals(0, o[21]);
		// inside the pending group the switch moves and the others keep their order
		assertEquals(3, order.moveSwitch(10, 12, changed));
		assertEquals(10, o[10]);
		assertEquals(3, o[12]);
		// the same slot, or one out of range, changes nothing
		assertEquals(4, order.moveSwitch(3, 3, changed));
		assertEquals(4, order.moveSwitch(0, 25, changed));
		assertFalse(changed[0]);
	}
}
