package com.go.launchershell.glwidget.switcher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.elrilia.nextlauncher.widget.switcher.Launch;
import com.evrotia.gl.view.GLView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.concurrent.TimeUnit;

/** Runs one activity with its widget: the services it starts, 100 ms frames, touches on the screen. */
public class WidgetDriver {
	public final Application app = RuntimeEnvironment.getApplication();
	public final ActivityController<? extends Activity> controller;
	public final Bitmap screen = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
	private ServiceController<SwitchService> service;
	private long downTime;

	/** Starts the activity with the intent's extras: for the launcher stand-in, "widget" or "layout". */
	public WidgetDriver(Class<? extends Activity> type, Intent intent) throws Exception {
		Launch.standInDevice();
		// The widgets save their rows in an AsyncTask: run it at once, so a test reads what it wrote.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		controller = Robolectric.buildActivity(type, intent).setup();
		settle(5);
	}

	/** Takes the activity's content view out of its window and puts it back, as a launcher may. */
	public static void reattach(Activity activity) {
		ViewGroup content = activity.findViewById(android.R.id.content);
		View view = content.getChildAt(0);
		content.removeView(view);
		content.addView(view);
	}

	public void settle(int frames) {
		for (int i = 0; i < frames; i++) {
			Intent started;
			while ((started = shadowOf(app).getNextStartedService()) != null) {
				if (service == null) {
					service = Robolectric.buildService(SwitchService.class, started).create();
				}
				service.withIntent(started).startCommand(0, 1);
			}
			if (service != null) {
				shadowOf(service.get().workHandler.getLooper()).idle();
			}
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			View root = controller.get().getWindow().getDecorView();
			root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
			root.layout(0, 0, 480, 800);
			screen.eraseColor(0);
			root.draw(new Canvas(screen));
		}
	}

	/** Waits for the rows a background task writes; returns the widget's row count. */
	public int rows(int widgetId, int expected) throws Exception {
		for (int i = 0; ; i++) {
			try (Cursor c = app.getContentResolver().query(SwitcherProvider.CONTENT_URI, null,
					"widget_id=" + widgetId, null, null)) {
				if (c.getCount() == expected || i == 40) {
					return c.getCount();
				}
			}
			Thread.sleep(50);
			settle(1);
		}
	}

	public int[] center(GLView view) {
		int[] loc = new int[2];
		view.getLocationInWindow(loc);
		return new int[] { loc[0] + view.getWidth() / 2, loc[1] + view.getHeight() / 2 };
	}

	/** The screen pixel at (fx, fy) of the view, as fractions of its size. */
	public int pixel(GLView view, float fx, float fy) {
		int[] loc = new int[2];
		view.getLocationInWindow(loc);
		return screen.getPixel(loc[0] + (int) (view.getWidth() * fx), loc[1] + (int) (view.getHeight() * fy));
	}

	/** The light of a switch that is on: green over the grey cell. */
	public static boolean green(int color) {
		return ((color >> 8) & 0xff) > ((color >> 16) & 0xff) + 80;
	}

	public void touch(int action, int[] at) {
		long now = SystemClock.uptimeMillis();
		if (action == MotionEvent.ACTION_DOWN) {
			downTime = now;
		}
		MotionEvent event = MotionEvent.obtain(downTime, now, action, at[0], at[1], 0);
		controller.get().getWindow().getDecorView().dispatchTouchEvent(event);
		event.recycle();
		ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
	}

	public void tap(GLView view) {
		touch(MotionEvent.ACTION_DOWN, center(view));
		touch(MotionEvent.ACTION_UP, center(view));
		settle(1);
	}

	/** Back pressed and released, sent to the activity's window. */
	public void back() {
		View decor = controller.get().getWindow().getDecorView();
		decor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		decor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	public void destroy() {
		if (service != null) {
			service.destroy();
		}
	}
}
