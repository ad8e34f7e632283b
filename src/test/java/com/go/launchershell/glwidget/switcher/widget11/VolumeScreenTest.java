/*
 * Tests the volume screens, a portrait VolumeActivity and a landscape VolumeHorizontalActivity,
 * which show the music, ring and alarm volumes as three rings. Each ring's sweep is 360 degrees
 * times the stream volume over its maximum. The tests open the screens with fixed volumes and step
 * Robolectric's main looper in 100 ms frames, each drawn into a bitmap, to see the fly-in and
 * close animations. They also drag the music handle with touches and check that a volume key and a
 * volume-change broadcast move the rings.
 */
package com.go.launchershell.glwidget.switcher.widget11;

import static android.media.AudioManager.STREAM_ALARM;
import static android.media.AudioManager.STREAM_MUSIC;
import static android.media.AudioManager.STREAM_RING;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.AudioManager;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.elrilia.nextlauncher.widget.switcher.R;
import com.evrotia.gl.GLActivity;
import com.evrotia.gl.view.GLView;
import com.go.launchershell.glwidget.switcher.VolumeActivity;
import com.go.launchershell.glwidget.switcher.VolumeHorizontalActivity;
import com.go.launchershell.glwidget.switcher.WidgetDriver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VolumeScreenTest {
	/**
	 * The exact ARGB the tests expect at the music handle's position; pixel comparisons are exact,
	 * not approximate.
	 */
	private static final int BLUE_HANDLE = 0xff1e5aff;
	private AudioManager audio;

	@Before
	public void setVolumes() {
		audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
		audio.setStreamVolume(STREAM_MUSIC, 5, 0);
		audio.setStreamVolume(STREAM_RING, 3, 0);
		audio.setStreamVolume(STREAM_ALARM, 2, 0);
	}

	/** Robolectric draws no frames by itself: runs the given time in 100 ms frames and returns the last. */
	private static Bitmap frames(GLActivity activity, int millis) {
		View root = activity.getWindow().getDecorView();
		// The bitmap takes the decor view's laid-out size, so the activity must already be set up
		// and laid out.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		// At t = 0 the current state is drawn without advancing the clock, and each later step
		// advances 100 ms. So frames(activity, 700) draws 8 frames covering 700 ms.
		for (int t = 0; t <= millis; t += 100) {
			ShadowLooper.idleMainLooper(t == 0 ? 0 : 100, TimeUnit.MILLISECONDS);
			bitmap.eraseColor(0);
			root.draw(new Canvas(bitmap));
		}
		return bitmap;
	}

	private static VolumeView volumeView(GLActivity activity) {
		return (VolumeView) activity.findGLViewById(R.id.volumeView);
	}

	/** Window point at angle a (counter-clockwise from the right) on the music ring (radius 11/12). */
	private static float[] onMusicRing(GLActivity activity, double a) {
		GLView view = volumeView(activity);
		// r is 11/24 of the smaller side, which is 11/12 of the half-side; a 480 by 600 view gives
		// r = 220.
		float r = Math.min(view.getWidth(), view.getHeight()) * 11f / 24;
		int[] loc = new int[2];
		view.getLocationInWindow(loc);
		// Sine is subtracted because window y grows downward while the angle runs
		// counter-clockwise. At a = 0 the point is right of centre, and at a = π/2 it is straight
		// above.
		return new float[] { loc[0] + view.getWidth() / 2f + r * (float) Math.cos(a),
				loc[1] + view.getHeight() / 2f - r * (float) Math.sin(a) };
	}

	private static void touch(GLActivity activity, int action, float[] p) {
		long t = SystemClock.uptimeMillis();
		// Each event is sent to the decor view with its down time equal to its event time, moves
		// included.
		activity.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(t, t, action, p[0], p[1], 0));
	}

	private void assertRingsAtVolumes(VolumeView view) {
		// The tolerance is 0.01 degrees; for example, music 5 of a maximum 15 must give a sweep of
		// 120.
		assertEquals(360f * audio.getStreamVolume(STREAM_MUSIC) / audio.getStreamMaxVolume(STREAM_MUSIC),
				view.musicRing.mSweepAngle, 0.01f);
		assertEquals(360f * audio.getStreamVolume(STREAM_RING) / audio.getStreamMaxVolume(STREAM_RING),
				view.notificationRing.mSweepAngle, 0.01f);
		assertEquals(360f * audio.getStreamVolume(STREAM_ALARM) / audio.getStreamMaxVolume(STREAM_ALARM),
				view.alarmRing.mSweepAngle, 0.01f);
	}

	@Test
	public void opensWithRingsAtStreamVolumesAndPanelFliesIn() {
		for (Class<? extends GLActivity> type : Arrays.asList(VolumeActivity.class, VolumeHorizontalActivity.class)) {
			// The landscape qualifier is set only before the horizontal screen, which comes second
			// in the list, so the portrait screen is built first.
			if (type == VolumeHorizontalActivity.class) {
				RuntimeEnvironment.setQualifiers("+land");
			}
			GLActivity activity = Robolectric.buildActivity(type).setup().get();
			assertRingsAtVolumes(volumeView(activity));
			// The handle sits at the end of the music sweep, 2π·5/max counter-clockwise from the
			// right.
			float[] handle = onMusicRing(activity, 2 * Math.PI * 5 / audio.getStreamMaxVolume(STREAM_MUSIC));
			// far away at the start of the fly-in, in place with the background dimmed at its end
			assertNotEquals(BLUE_HANDLE, frames(activity, 0).getPixel((int) handle[0], (int) handle[1]));
			Bitmap end = frames(activity, 700);
			assertEquals(type.getSimpleName(), BLUE_HANDLE, end.getPixel((int) handle[0], (int) handle[1]));
			// Pixel (2, 2) lies outside the panel; an alpha of 190 there shows the dimmed
			// background is in place.
			assertEquals(190, end.getPixel(2, 2) >>> 24);
		}
	}

	@Test
	public void draggingTheMusicHandleSetsMusicVolumeInSteps() {
		GLActivity activity = Robolectric.buildActivity(VolumeActivity.class).setup().get();
		frames(activity, 700);
		VolumeView view = volumeView(activity);
		int max = audio.getStreamMaxVolume(STREAM_MUSIC);
		// Presses on the handle at volume 5, then moves to 0.97π, just short of half a turn.
		touch(activity, MotionEvent.ACTION_DOWN, onMusicRing(activity, 2 * Math.PI * 5 / max));
		touch(activity, MotionEvent.ACTION_MOVE, onMusicRing(activity, Math.PI * 0.97));
		// The expected level rounds the fraction of the ring, 0.485 of a turn. For a maximum of
		// 15: 7.275 + 0.5 truncates to 7.
		int level = (int) (max * 0.97 / 2 + .5);
		assertEquals(360f * level / max, view.musicRing.mSweepAngle, 0.01f);
		// During the drag only the ring follows; the stream volume is still 5 until ACTION_UP
		// writes it.
		assertEquals(5, audio.getStreamVolume(STREAM_MUSIC));
		touch(activity, MotionEvent.ACTION_UP, onMusicRing(activity, Math.PI * 0.97));
		assertEquals(level, audio.getStreamVolume(STREAM_MUSIC));
		// The drag must not touch the alarm stream.
		assertEquals(2, audio.getStreamVolume(STREAM_ALARM));

		// a cancelled drag sets nothing, and a later touch beside the handles drags no ring
		touch(activity, MotionEvent.ACTION_DOWN, onMusicRing(activity, 2 * Math.PI * level / max));
		// Starts from the handle at its new level and moves to 1.2π; the cancel below must leave
		// both ring and volume where they were.
		touch(activity, MotionEvent.ACTION_MOVE, onMusicRing(activity, Math.PI * 1.2));
		touch(activity, MotionEvent.ACTION_CANCEL, onMusicRing(activity, Math.PI * 1.2));
		assertEquals(360f * level / max, view.musicRing.mSweepAngle, 0.01f);
		touch(activity, MotionEvent.ACTION_DOWN, onMusicRing(activity, Math.PI * 1.5));
		touch(activity, MotionEvent.ACTION_MOVE, onMusicRing(activity, Math.PI * 1.6));
		touch(activity, MotionEvent.ACTION_UP, onMusicRing(activity, Math.PI * 1.6));
		assertEquals(360f * level / max, view.musicRing.mSweepAngle, 0.01f);
		assertEquals(level, audio.getStreamVolume(STREAM_MUSIC));
	}

	@Test
	public void handlesAreDrawnAgainWhenTheScreenIsAttachedAgain() {
		GLActivity activity = Robolectric.buildActivity(VolumeActivity.class).setup().get();
		frames(activity, 700);
		// Removes and re-adds the content view. frames(activity, 100) then draws two frames, at 0
		// and 100 ms.
		WidgetDriver.reattach(activity);
		float[] handle = onMusicRing(activity, 2 * Math.PI * 5 / audio.getStreamMaxVolume(STREAM_MUSIC));
		assertEquals(BLUE_HANDLE, frames(activity, 100).getPixel((int) handle[0], (int) handle[1]));
	}

	@Test
	public void volumeKeyAndOutsideChangeMoveTheRings() {
		GLActivity activity = Robolectric.buildActivity(VolumeActivity.class).setup().get();
		VolumeView view = volumeView(activity);
		// The music volume changes behind the screen. The rings must match whatever the streams
		// read after the volume-up key reaches the activity.
		audio.setStreamVolume(STREAM_MUSIC, 9, 0);
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		assertRingsAtVolumes(view);

		audio.setStreamVolume(STREAM_ALARM, 6, 0);
		// Sends the platform's volume-changed action with the stream extra. Idling the looper
		// delivers it before the rings are checked.
		activity.sendBroadcast(new Intent("android.media.VOLUME_CHANGED_ACTION")
				.putExtra("android.media.EXTRA_VOLUME_STREAM_TYPE", STREAM_ALARM));
		ShadowLooper.idleMainLooper();
		assertRingsAtVolumes(view);
	}

	@Test
	public void closeButtonAndBackPlayTheCloseAnimationThenFinish() {
		GLActivity byButton = Robolectric.buildActivity(VolumeActivity.class).setup().get();
		frames(byButton, 700);
		View window = byButton.getWindow().getDecorView();
		// A tap at the window centre is expected to hit the close button. The activity must keep
		// running until the 700 ms close animation has been drawn.
		float[] centre = { window.getWidth() / 2f, window.getHeight() / 2f };
		touch(byButton, MotionEvent.ACTION_DOWN, centre);
		touch(byButton, MotionEvent.ACTION_UP, centre);
		assertFalse(byButton.isFinishing());
		frames(byButton, 700);
		assertTrue(byButton.isFinishing());

		GLActivity byBack = Robolectric.buildActivity(VolumeHorizontalActivity.class).setup().get();
		frames(byBack, 700);
		// Back on the landscape screen starts the same close animation instead of finishing at
		// once.
		byBack.onBackPressed();
		assertFalse(byBack.isFinishing());
		frames(byBack, 700);
		assertTrue(byBack.isFinishing());
	}
}
