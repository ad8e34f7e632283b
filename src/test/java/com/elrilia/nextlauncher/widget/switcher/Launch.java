/*
 * Starts the activity class named by the start system property under Robolectric, optionally
 * passing widget and layout extras, and saves its screen as a PNG in target/. Before launch,
 * standInDevice turns Bluetooth off and replaces ContentResolver's static sync service with a
 * proxy. Each of 31 frames then hands pending started-service intents to service controllers,
 * advances the main looper 100 ms, and measures, lays out and draws the decor view at 480x800 into
 * one bitmap, so the last frame is what is saved. Afterwards it prints the visible view tree,
 * descending into a GLContentView's GL tree.
 */
package com.elrilia.nextlauncher.widget.switcher;

import android.app.Activity;
import android.app.Service;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import com.evrotia.gl.view.GLContentView;
import com.evrotia.gl.view.GLView;
import com.evrotia.gl.view.GLViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

/**
 * Starts one program under Robolectric and leaves a PNG of its screen in target/:
 * mvn -q test -Dtest=Launch -Dstart=ACTIVITY_CLASS [-Dwidget=WIDGET_CLASS [-Dlayout=WIDGET_LAYOUT]]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

	@Test
	public void start() throws Exception {
		standInDevice();
		// Class.forName throws when start is unset or names no class, and asSubclass throws when
		// the class is not an Activity.
		Class<? extends Activity> type = Class.forName(System.getProperty("start")).asSubclass(Activity.class);
		Intent intent = new Intent();
		String widget = System.getProperty("widget");
		if (widget != null) {
			intent.putExtra("widget", widget);
		}
		// layout is put even when the property is unset, and then holds null.
		intent.putExtra("layout", System.getProperty("layout"));
		Activity activity = Robolectric.buildActivity(type, intent).setup().get();
		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		// Robolectric draws no frames by itself: draw some over three seconds, so animations run to their end.
		for (int frame = 0; frame <= 30; frame++) {
			// Services started during the previous frame run before the looper advances, so work
			// they post is run within this frame.
			startServices(activity);
			ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
			// Measured and laid out at exactly 480x800 on every frame, so the drawing fits the
			// bitmap whatever window size Robolectric chose.
			root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
			root.layout(0, 0, 480, 800);
			// Cleared to transparent each frame so earlier frames do not show through the saved
			// one.
			bitmap.eraseColor(0);
			root.draw(new Canvas(bitmap));
		}
		// Named after the hosted widget's simple class name when there is one, otherwise the
		// activity's; a widget name with no dot is used whole, as lastIndexOf gives -1.
		String name = widget != null ? widget.substring(widget.lastIndexOf('.') + 1) : type.getSimpleName();
		File file = new File("target", name + ".png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println(type.getSimpleName() + (widget != null ? " hosting " + widget : "")
				+ (activity.isFinishing() ? " (finished)" : "") + ", screen saved to " + file);
		describe(root, "  ");
	}

	/**
	 * Controllers keyed by service class name, so later intents for the same service reuse the
	 * instance created first.
	 */
	private final Map<String, org.robolectric.android.controller.ServiceController<? extends Service>> services = new HashMap<>();

	/** The status listener last registered with the sync settings stand-in. */
	public static Object syncObserver;

	/**
	 * Makes Robolectric's device look like a phone to SwitchService: Bluetooth is off (Robolectric
	 * starts it in no state), and a sync settings service, which the service's monitor registers
	 * with, keeps the last status listener and answers every call with nothing.
	 */
	public static void standInDevice() throws Exception {
		android.bluetooth.BluetoothAdapter.getDefaultAdapter().disable();
		// IContentService is loaded by name through ContentResolver's class loader so the proxy
		// implements that interface.
		Class<?> type = Class.forName("android.content.IContentService", true, ContentResolver.class.getClassLoader());
		Object sync = Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type },
				(proxy, method, args) -> {
					if (method.getName().equals("addStatusChangeListener")) {
						// The second argument of addStatusChangeListener is kept as the listener.
						syncObserver = args[1];
					}
					// A proxy cannot return null where a primitive is declared, so boolean and int
					// calls answer false and 0; every other call answers null.
					return method.getReturnType() == boolean.class ? Boolean.FALSE
							: method.getReturnType() == int.class ? Integer.valueOf(0) : null;
				});
		// Setting the static field routes ContentResolver's sync-service calls to the proxy.
		ReflectionHelpers.setStaticField(ContentResolver.class, "sContentService", sync);
	}

	/** Robolectric runs no started service by itself: hand each started intent to the service the manifest names. */
	private void startServices(Activity activity) throws Exception {
		Intent started;
		// Keeps draining until no intent is pending, including intents started by the services run
		// inside this loop.
		while ((started = org.robolectric.Shadows.shadowOf(activity.getApplication()).getNextStartedService()) != null) {
			// The manifest's service for the intent is found through the package manager and then
			// loaded by its class name.
			String name = activity.getPackageManager().resolveService(started, 0).serviceInfo.name;
			if (!services.containsKey(name)) {
				services.put(name, Robolectric.buildService(Class.forName(name).asSubclass(Service.class), started).create());
			}
			// The start id passed is the number of distinct services created so far.
			services.get(name).withIntent(started).startCommand(0, services.size());
			// Sleeps 50 ms of real time between intents, giving threads started by a service time
			// to run.
			Thread.sleep(50);
		}
	}

	private static void describe(View view, String indent) {
		// A view that is not VISIBLE is skipped along with its whole subtree.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		System.out.println(indent + view.getClass().getSimpleName() + name(view.getResources(), view.getId()) + " "
				+ view.getWidth() + "x" + view.getHeight());
		if (view instanceof GLContentView && ((GLContentView) view).getContentView() != null) {
			// The GL tree goes through the GLView overload, one indent deeper than the content
			// view.
			describe(((GLContentView) view).getContentView(), indent + "  ");
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				describe(group.getChildAt(i), indent + "  ");
			}
		}
	}

	private static void describe(GLView view, String indent) {
		if (view.getVisibility() != GLView.VISIBLE) {
			return;
		}
		// Unlike the Android overload, this one also prints the position in the parent and the
		// selected flag.
		System.out.println(indent + view.getClass().getSimpleName() + name(view.getResources(), view.getId()) + " "
				+ view.getWidth() + "x" + view.getHeight()
				+ " at " + view.getLeft() + "," + view.getTop() + (view.isSelected() ? " selected" : ""));
		if (view instanceof GLViewGroup) {
			GLViewGroup group = (GLViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				describe(group.getChildAt(i), indent + "  ");
			}
		}
	}

	private static String name(android.content.res.Resources resources, int id) {
		try {
			// Ids of 0 or below print nothing; so does an id with no resource entry, since
			// NotFoundException is caught.
			return id > 0 ? " " + resources.getResourceEntryName(id) : "";
		} catch (android.content.res.Resources.NotFoundException e) {
			return "";
		}
	}
}
