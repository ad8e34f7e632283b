package com.elrilia.nextlauncher.widget.switcher.widget33;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.elrilia.nextlauncher.widget.switcher.R;
import com.evrotia.gl.GLActivity;
import com.evrotia.gl.view.GLContentView;
import com.evrotia.gl.view.GLFrameLayout;
import com.evrotia.gl.view.GLLayoutInflater;
import com.evrotia.gl.view.GLView;
import com.go.gowidget.core.WidgetCallback;
import com.go.launchershell.glwidget.switcher.SwitchService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.time.Duration;

/**
 * Test host for the circle widget: inflates its layout into a GLContentView, plays the launcher's
 * part (callback, start, full view) and the device's (started services run, frames drawn).
 */
class W33Host implements WidgetCallback {
	final Application app = RuntimeEnvironment.getApplication();
	final GLActivity activity = Robolectric.buildActivity(GLActivity.class).setup().get();
	final GLContentView content = new GLContentView(activity, false);
	final GLFrameLayout root = new GLFrameLayout(activity);
	final Switch33View widget;
	GLView fullView;
	ServiceController<SwitchService> service;
	final Bitmap screen = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
	private final Canvas canvas = new Canvas(screen);

	W33Host() throws Exception {
		// Robolectric has no sync settings service, which SwitchService listens to; this one answers
		// every call with nothing.
		Class<?> type = Class.forName("android.content.IContentService");
		ReflectionHelpers.setStaticField(ContentResolver.class, "sContentService", Proxy.newProxyInstance(
				type.getClassLoader(), new Class<?>[] { type }, (proxy, method, args) -> method.getReturnType() == boolean.class
						? Boolean.FALSE : method.getReturnType() == int.class ? Integer.valueOf(0) : null));
		activity.setSurfaceView(content, false);
		widget = (Switch33View) GLLayoutInflater.from(activity).inflate(R.layout.switch_33_layout, root, false);
		root.addView(widget, new GLFrameLayout.LayoutParams(480, 480));
		activity.setContentGlView(root);
		widget.setWidgetCallback(this);
		Bundle bundle = new Bundle();
		bundle.putInt("gowidget_Id", 7);
		widget.onStart(bundle);
		run(1000);
	}

	@Override
	public void onShowFullWidget(int widgetId, GLView view, Rect rect, GLView full) {
		fullView = full;
		root.addView(full, new GLFrameLayout.LayoutParams(GLFrameLayout.LayoutParams.MATCH_PARENT,
				GLFrameLayout.LayoutParams.MATCH_PARENT));
	}

	@Override
	public void onHideFullWidget(int widgetId, GLView view) {
		root.removeView(fullView);
		fullView = null;
	}

	/** Runs started services, posted work and animation frames for about ms milliseconds. */
	void run(int ms) {
		for (int t = 0; t < ms; t += 20) {
			Intent intent;
			while ((intent = shadowOf(app).getNextStartedService()) != null) {
				if (service == null) {
					service = Robolectric.buildService(SwitchService.class, intent).create();
				}
				service.withIntent(intent).startCommand(0, 1);
			}
			if (service != null) {
				shadowOf(((Handler) ReflectionHelpers.getField(service.get(), "workHandler")).getLooper()).idle();
			}
			content.draw(canvas);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
	}

	void touch(int action, int x, int y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
		content.dispatchTouchEvent(e);
		e.recycle();
	}

	void tap(int x, int y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
	}
}
