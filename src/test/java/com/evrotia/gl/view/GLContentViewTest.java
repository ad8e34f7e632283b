/*
 * Builds a GLActivity whose surface is a GLContentView holding a GLFrameLayout with one 40x30 red
 * GLView pinned bottom-right, then checks drawing, touch and animation through the content view.
 * The main looper is paused, so tests draw the content view into bitmaps by hand and advance the
 * looper between draws; animation times are therefore the looper times each test picks. Pixel
 * checks rely on the content view drawing black outside the box.
 */
package com.evrotia.gl.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.animation.LinearInterpolator;

import com.evrotia.gl.GLActivity;
import com.evrotia.gl.animation.AlphaAnimation;
import com.evrotia.gl.animation.Animation;
import com.evrotia.gl.animation.AnimationListenerAdapter;
import com.evrotia.gl.animation.TranslateAnimation;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.concurrent.TimeUnit;

/** A GL tree in a GLContentView inside a GLActivity: drawn where it is laid out, and touched. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GLContentViewTest {
	private GLActivity activity;
	private GLContentView content;
	private GLFrameLayout root;
	private GLView box;
	private int clicks;
	private int longClicks;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(GLActivity.class).setup().get();
		content = new GLContentView(activity, false);
		activity.setSurfaceView(content, false);
		root = new GLFrameLayout(activity);
		box = new GLView(activity);
		// findGLViewById is expected to find the box by this id.
		box.id = 7;
		box.setBackgroundDrawable(new ColorDrawable(Color.RED));
		// 40 by 30 at bottom-right: the box covers the last 40 columns and last 30 rows.
		root.addView(box, new GLFrameLayout.LayoutParams(40, 30, Gravity.RIGHT | Gravity.BOTTOM));
		activity.setContentGlView(root);
		// Runs the posted layout so sizes are known before any test reads them.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void activityShowsTheTreeWhereTheLayoutPutsIt() {
		assertSame(box, activity.findGLViewById(7));
		int w = content.getWidth();
		int h = content.getHeight();
		assertTrue(w > 40 && h > 30);
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		content.draw(new Canvas(bitmap));
		// (w − 20, h − 15) is the box centre; 40 px to its left and 30 px above lie outside it,
		// where black is drawn.
		assertEquals(Color.RED, bitmap.getPixel(w - 20, h - 15));
		assertEquals(Color.BLACK, bitmap.getPixel(w - 60, h - 15));
		assertEquals(Color.BLACK, bitmap.getPixel(w - 20, h - 45));
	}

	@Test
	public void tapClicksAndHeldPressLongClicks() {
		box.setOnClickListener(v -> clicks++);
		box.setOnLongClickListener(v -> {
			longClicks++;
			return true;
		});
		// 10 px in from the bottom-right corner, inside the box.
		int x = content.getWidth() - 10;
		int y = content.getHeight() - 10;
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
		assertEquals(1, clicks);
		assertEquals(0, longClicks);
		// After a quick tap the pressed state lasts only until the pressed-state duration has
		// passed.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getPressedStateDuration() + 1));
		assertFalse(box.isPressed());

		touch(MotionEvent.ACTION_DOWN, x, y);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getTapTimeout() + 1));
		// Held past the tap timeout the box shows pressed; past the long-press timeout the long
		// click fires, and since the listener returns true the release adds no click.
		assertTrue(box.isPressed());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout()));
		touch(MotionEvent.ACTION_UP, x, y);
		assertEquals(1, longClicks);
		assertEquals(1, clicks);
		assertFalse(box.isPressed());
	}

	@Test
	public void framesKeepComingWhileAChildAnimates() {
		AlphaAnimation fade = new AlphaAnimation(1, 0);
		fade.setDuration(300);
		boolean[] ended = new boolean[1];
		fade.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation a) {
			}

			public void onAnimationEnd(Animation a) {
				ended[0] = true;
			}

			public void onAnimationRepeat(Animation a) {
			}
		});
		box.startAnimation(fade);
		// Robolectric has no surface, so frames are drawn here by hand; each one asks for the next.
		Canvas canvas = new Canvas(Bitmap.createBitmap(content.getWidth(), content.getHeight(), Bitmap.Config.ARGB_8888));
		for (int i = 0; i < 8; i++) {
			content.draw(canvas);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			// While the 300 ms fade runs, each drawn frame must leave the content view dirty,
			// asking for the next one; eight frames 50 ms apart cover the fade.
			assertTrue(ended[0] || content.isDirty());
		}
		assertTrue(ended[0]);
		// Without fillAfter the ended animation is taken off the view.
		assertNull(box.getAnimation());
	}

	@Test
	public void animatedChildDrawsFadedOrMovedAtMidTimeAndFilledAtTheEnd() {
		int w = content.getWidth();
		int h = content.getHeight();
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		start(new AlphaAnimation(1, 0));
		frame(bitmap, 0);
		// Frames read the Choreographer's vsync time, so mid-time is within a frame of 500 ms.
		assertEquals(127, Color.red(frame(bitmap, 500).getPixel(w - 20, h - 15)), 8);
		// The end frame draws the end value and asks for one more; the frame after it ends.
		frame(bitmap, 500);
		frame(bitmap, 16);
		// The end frame plus one more remove the animation and draw the box at full red again.
		assertEquals(Color.RED, frame(bitmap, 16).getPixel(w - 20, h - 15));
		assertNull(box.getAnimation());

		// 80 px left with fillAfter: half-way at mid-time, then held there once ended.
		TranslateAnimation move = new TranslateAnimation(0, -80, 0, 0);
		// fillAfter keeps the end translation once ended and keeps the animation on the view.
		move.setFillAfter(true);
		int[] ends = new int[1];
		move.setAnimationListener(new AnimationListenerAdapter() {
			public void onAnimationEnd(Animation a) {
				ends[0]++;
			}
		});
		start(move);
		frame(bitmap, 0);
		frame(bitmap, 500);
		// Half-way the box has moved 40 px left, spanning w − 80 to w − 40, so w − 60 is red and w
		// − 10 black.
		assertEquals(Color.RED, bitmap.getPixel(w - 60, h - 15));
		assertEquals(Color.BLACK, bitmap.getPixel(w - 10, h - 15));
		frame(bitmap, 500);
		frame(bitmap, 16);
		frame(bitmap, 16);
		// At the end it is 80 px left, spanning w − 120 to w − 80.
		assertEquals(Color.RED, bitmap.getPixel(w - 100, h - 15));
		assertEquals(Color.BLACK, bitmap.getPixel(w - 20, h - 15));
		ShadowLooper.idleMainLooper();
		// The end callback ran once although frames were drawn after the end.
		assertEquals(1, ends[0]);
		assertSame(move, box.getAnimation());
	}

	private void start(Animation animation) {
		animation.setDuration(1000);
		animation.setInterpolator(new LinearInterpolator());
		box.startAnimation(animation);
	}

	/** Lets ms pass on the paused clock, running posted work, then draws a frame. */
	private Bitmap frame(Bitmap bitmap, long ms) {
		ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
		content.draw(new Canvas(bitmap));
		return bitmap;
	}

	private void touch(int action, float x, float y) {
		// Down and event time are both now, and the event is recycled right after dispatch.
		long now = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
		content.dispatchTouchEvent(e);
		e.recycle();
	}
}
