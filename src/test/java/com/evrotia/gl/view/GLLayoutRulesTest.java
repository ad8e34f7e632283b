/*
 * Checks, under Robolectric, the layout and touch rules of the GL view classes. An inflated
 * resource becomes a tree searchable by id, linear weights split the free space, frame gravity and
 * margins place children, and a tap reaches the topmost visible child. Each test builds a tree,
 * sizes it with layout() and then reads child bounds or click counts; tap() feeds one down and one
 * up event at a single point.
 */
package com.evrotia.gl.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

import com.elrilia.nextlauncher.widget.switcher.R;
import com.go.launchershell.glwidget.switcher.widget11.VolumeContainer;
import com.go.launchershell.glwidget.switcher.widget11.VolumeView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The layout and hit-testing rules the GL widgets rest on. */
@RunWith(RobolectricTestRunner.class)
public class GLLayoutRulesTest {
	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * Both specs are EXACTLY, so the root takes w by h whatever its children ask. Measure must run
	 * before layout so each child has a measured size to be placed with.
	 */
	private static void layout(GLView root, int w, int h) {
		root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, w, h);
	}

	@Test
	public void inflatedLayoutResourceIsATreeFoundById() {
		GLView root = GLLayoutInflater.from(context).inflate(R.layout.volume, null);
		layout(root, 480, 800);
		int panel = context.getResources().getDimensionPixelSize(R.dimen.volume_panel_size);
		GLView container = root.findViewById(R.id.container);
		assertTrue(container instanceof VolumeContainer);
		assertEquals(panel, container.getWidth());
		// The container is centred across the width; for example, a 200-pixel panel gives (480 -
		// 200) / 2 = 140.
		assertEquals((480 - panel) / 2, container.getLeft());
		assertTrue(container.findViewById(R.id.volumeView) instanceof VolumeView);
		GLView close = root.findViewById(R.id.closevoice);
		// getLeft is relative to the parent, so this checks that the close button is centred
		// inside the panel, not on the screen.
		assertEquals((panel - close.getWidth()) / 2, close.getLeft());
		assertTrue((close.viewFlags & GLView.CLICKABLE) != 0);
	}

	@Test
	public void linearWeightsShareTheFreeSpaceAndGoneTakesNone() {
		GLLinearLayout row = new GLLinearLayout(context);
		GLView fixed = new GLView(context);
		GLView gone = new GLView(context);
		GLView one = new GLView(context);
		GLView two = new GLView(context);
		row.addView(fixed, new GLLinearLayout.LayoutParams(60, 10));
		row.addView(gone, new GLLinearLayout.LayoutParams(50, 10));
		row.addView(one, new GLLinearLayout.LayoutParams(0, 10, 1));
		row.addView(two, new GLLinearLayout.LayoutParams(0, 10, 2));
		gone.setVisibility(GLView.GONE);
		layout(row, 300, 40);
		// Worked: 300 wide minus the fixed 60 leaves 240. The GONE child adds neither width nor
		// offset, so weights 1 and 2 get 80 and 160, and the second one starts at 60 + 80 = 140.
		assertEquals(60, one.getLeft());
		assertEquals(80, one.getWidth());
		assertEquals(140, two.getLeft());
		assertEquals(160, two.getWidth());
	}

	@Test
	public void frameGravityPlacesChildren() {
		GLFrameLayout frame = new GLFrameLayout(context);
		GLView center = new GLView(context);
		GLView bottomRight = new GLView(context);
		GLFrameLayout.LayoutParams lp = new GLFrameLayout.LayoutParams(20, 10, Gravity.RIGHT | Gravity.BOTTOM);
		lp.rightMargin = 5;
		frame.addView(center, new GLFrameLayout.LayoutParams(20, 10, Gravity.CENTER));
		frame.addView(bottomRight, lp);
		layout(frame, 100, 50);
		// Centre: (100 - 20) / 2 = 40 across and (50 - 10) / 2 = 20 down. Right and bottom: 100 -
		// 20 - 5 margin = 75, and 50 - 10 = 40.
		assertEquals(40, center.getLeft());
		assertEquals(20, center.getTop());
		assertEquals(75, bottomRight.getLeft());
		assertEquals(40, bottomRight.getTop());
	}

	@Test
	public void touchGoesToTheTopmostVisibleChild() {
		GLFrameLayout frame = new GLFrameLayout(context);
		int[] hits = new int[2];
		GLView below = new GLView(context);
		GLView above = new GLView(context);
		below.setOnClickListener(v -> hits[0]++);
		above.setOnClickListener(v -> hits[1]++);
		frame.addView(below, new GLFrameLayout.LayoutParams(50, 50));
		frame.addView(above, new GLFrameLayout.LayoutParams(50, 50));
		layout(frame, 100, 100);
		// Both children cover 0..50 from the origin, so this tap lands on both and the later-added
		// child, on top, takes the click. The tap at 70,70 misses both. Once the top child is
		// INVISIBLE, the same tap falls to the one below, which leaves one click each.
		tap(frame, 10, 10);
		tap(frame, 70, 70);
		above.setVisibility(GLView.INVISIBLE);
		tap(frame, 10, 10);
		assertEquals(1, hits[0]);
		assertEquals(1, hits[1]);
	}

	private static void tap(GLView root, float x, float y) {
		long now = SystemClock.uptimeMillis();
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
			MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
			root.dispatchTouchEvent(e);
			e.recycle();
		}
	}
}
