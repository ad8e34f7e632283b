/*
 * Drives the download activity under Robolectric on a paused main looper and checks what it draws
 * and what it starts. After setup, a full-window bitmap is drawn and pixels are read back: the
 * centre of the view's scroll group tells which page shows, and each indicator dot's pixel must
 * match that page. The slide tests move the looper clock by hand, so slide timing is measured in
 * idle calls rather than real time. The button test checks the toast when nothing handles market
 * URIs, then the listing URIs once a handler is registered.
 */
package com.elrilia.nextlauncher.widget.down;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.elrilia.nextlauncher.widget.switcher.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * NATIVE graphics makes drawing into a Bitmap produce real pixels, which every getPixel comparison
 * here needs.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DownLoadActivityTest {

	/**
	 * Expected solid fill of each page, in page order; shown() names a page by matching the centre
	 * pixel against these, and their count is also the expected number of dots.
	 */
	private static final int[] PAGES = {0xffc04040, 0xff40a040, 0xff4060c0};

	private DownLoadActivity activity;
	private DownloadShowView view;
	private Bitmap screen;

	@Before
	public void start() {
		activity = Robolectric.buildActivity(DownLoadActivity.class).setup().get();
		// Runs work already posted to the main looper, so the first layout is done before the view
		// is fetched as the content frame's first child.
		idle(0);
		view = (DownloadShowView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	private void idle(long ms) {
		// Moves the paused looper's clock forward by ms and runs every task due by then; with 0 it
		// only runs what is already due.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private int pixel(View v, int x, int y) {
		int[] at = new int[2];
		// screen holds the whole decor view drawn from its origin, so view-local points are
		// shifted by the view's window position; draw() must have run first.
		v.getLocationInWindow(at);
		return screen.getPixel(at[0] + x, at[1] + y);
	}

	private void draw() {
		View root = activity.getWindow().getDecorView();
		// A new bitmap on each call, sized to the decor view, so reads always see the latest
		// frame.
		screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(screen));
	}

	/** Draws the screen; returns the page seen at the middle and checks that only its dot is lit. */
	private int shown() {
		draw();
		View group = view.scrollGroup;
		int page = -1;
		for (int i = 0; i < PAGES.length; i++) {
			// The loop does not stop at a match; if no page colour is at the centre, page stays -1
			// and every dot must then be unlit.
			if (pixel(group, group.getWidth() / 2, group.getHeight() / 2) == PAGES[i]) {
				page = i;
			}
		}
		ViewGroup dots = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.indicator_container)).getChildAt(0);
		assertEquals(PAGES.length, dots.getChildCount());
		for (int i = 0; i < PAGES.length; i++) {
			// Each dot is sampled 5 px into its own bounds: only the dot for page may be lit, all
			// others must be the unlit colour.
			assertEquals("dot " + i + " on page " + page, i == page ? 0xffffffff : 0xff808080, pixel(dots.getChildAt(i), 5, 5));
		}
		return page;
	}

	@Test
	public void showsFirstPageAndItsDot() {
		assertEquals(0, shown());
	}

	/** On a denser screen the dots are wider than their 10 px art and still sit 20 px apart, centred. */
	@Test
	@Config(qualifiers = "xhdpi")
	public void dotsSitTwentyPixelsApartAndCentred() {
		ViewGroup dots = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.indicator_container)).getChildAt(0);
		View first = dots.getChildAt(0);
		View last = dots.getChildAt(PAGES.length - 1);
		// The gap runs from one dot's right edge to the next one's left, so it holds whatever
		// width the dots are drawn at.
		assertEquals(20, dots.getChildAt(1).getLeft() - first.getRight());
		// Centred means the first dot's left margin equals the last dot's right margin inside the
		// row.
		assertEquals(first.getLeft(), dots.getWidth() - last.getRight());
	}

	@Test
	public void slidesEveryTwoSecondsAndWraps() {
		idle(1900);
		assertEquals(0, shown());
		// At 1.9 s the first page still shows and by 2.5 s page 1 does, so a slide starts near 2 s
		// and finishes in under 0.5 s.
		idle(600);
		assertEquals(1, shown());
		idle(2400);
		assertEquals(2, shown());
		idle(2200);
		// on the way from the last page the first one comes in from the right
		View group = view.scrollGroup;
		// Scrolled past the last page's offset of two widths: the group is mid-wrap rather than
		// scrolling back through page 1.
		assertTrue(group.getScrollX() > 2 * group.getWidth());
		draw();
		assertEquals(PAGES[0], pixel(group, group.getWidth() - 2, group.getHeight() / 2));
		idle(300);
		assertEquals(0, shown());
	}

	@Test
	public void swipeMovesAPageAndHoldsTheSlideWhileDown() {
		View group = view.scrollGroup;
		int w = group.getWidth();
		long down = SystemClock.uptimeMillis();
		// A press at 90% of the width followed by seven moves, each 10% further left and 100 ms
		// apart, ends at 20%: a drag of 70% of a page.
		group.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, w * 0.9f, 50, 0));
		for (int i = 1; i <= 7; i++) {
			group.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 100, MotionEvent.ACTION_MOVE, w * (0.9f - i * 0.1f), 50, 0));
		}
		int held = group.getScrollX();
		assertTrue(held > w / 2);
		// Three seconds pass with the finger still down: the automatic slide must neither move the
		// scroll nor change currentPage.
		idle(3000);
		assertEquals(held, group.getScrollX());
		assertEquals(0, view.currentPage);
		long up = SystemClock.uptimeMillis();
		// Released at the same 20% point; the page is expected to settle on 1 and the automatic
		// slide to carry on from there to page 2.
		group.dispatchTouchEvent(MotionEvent.obtain(down, up, MotionEvent.ACTION_UP, w * 0.2f, 50, 0));
		idle(500);
		assertEquals(1, shown());
		idle(2400);
		assertEquals(2, shown());
	}

	@Test
	public void buttonOpensMarketListingOrSaysNoMarket() {
		Application app = RuntimeEnvironment.getApplication();
		// Nothing resolves market URIs yet, so the click only shows the toast and starts no
		// activity.
		activity.findViewById(R.id.download_full).performClick();
		assertEquals(activity.getString(R.string.install_google_play_first), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(app).getNextStartedActivity());

		ComponentName market = new ComponentName("com.market", "com.market.Details");
		IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
		filter.addDataScheme("market");
		// Registers an activity with an ACTION_VIEW filter for the market scheme, so the listing
		// intent now resolves.
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(market);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(market, filter);
		activity.findViewById(R.id.download_full).performClick();
		Intent started = shadowOf(app).getNextStartedActivity();
		// Only the prefix is checked: the package id, then further query parameters after the
		// ampersand.
		assertTrue(started.getDataString().startsWith("market://details?id=com.elrilia.nextlauncher&"));
		activity.findViewById(R.id.download_trial).performClick();
		assertTrue(shadowOf(app).getNextStartedActivity().getDataString().startsWith("market://details?id=com.elrilia.nextlauncher.trial&"));
	}
}
