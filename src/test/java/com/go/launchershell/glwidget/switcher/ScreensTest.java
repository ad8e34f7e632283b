/*
 * Opens the small screens through the calls the program uses and checks what each does. The camera
 * torch turns on, follows its preview surface and turns off on close; the white light screen runs
 * at full window brightness; the lock screen locks the device and finishes. It also checks the
 * intents SwitchActions starts. open() takes the next activity start Robolectric recorded, checks
 * its class and runs that activity through setup with the same intent, while flashState() reads
 * back the flash change broadcasts.
 */
package com.go.launchershell.glwidget.switcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.KeyguardManager;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.view.View;

import com.elrilia.nextlauncher.widget.switcher.R;
import com.evrotia.system.hardware.FlashTorchSurface;
import com.go.launchershell.glwidget.switcher.business.SwitchActions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** The small screens, each opened by the code that opens it in the program. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * The opening call must come first: with nothing recorded, getNextStartedActivity gives null
	 * and reading its component throws.
	 */
	private <T extends Activity> T open(Class<T> type) {
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(type.getName(), started.getComponent().getClassName());
		return Robolectric.buildActivity(type, started).setup().get();
	}

	/**
	 * Scans every broadcast sent so far and keeps the last matching state, so on then off reads 0.
	 * A result of -1 means no such broadcast was sent.
	 */
	private int flashState() {
		int state = -1;
		for (Intent intent : shadowOf(app).getBroadcastIntents()) {
			if ("com.go.launchershell.glwidget.switcher.glwidget_flash_light_change".equals(intent.getAction())) {
				state = intent.getIntExtra("switch_state", -1);
			}
		}
		return state;
	}

	@Test
	public void torchTurnsOnAndOffWithItsScreen() {
		// With the camera flash feature declared, openFlashLight starts LedFlashActivity. The next
		// test leaves the feature undeclared and gets LightActivity.
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
		FlashLightUtil.openFlashLight(app);
		LedFlashActivity screen = open(LedFlashActivity.class);
		FlashTorchSurface torch = (FlashTorchSurface) screen.findViewById(R.id.flash_surface);
		// the camera waits for the preview surface, which Android creates once the window shows
		torch.surfaceCreated(torch.getHolder());
		Camera camera = ReflectionHelpers.getField(torch, "camera");
		assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
		assertEquals(1, flashState());
		// the window going away takes the surface and the camera; when it comes back, so does the torch
		torch.surfaceDestroyed(torch.getHolder());
		assertTrue(shadowOf(camera).isReleased());
		torch.surfaceCreated(torch.getHolder());
		// Read the field again: the earlier camera was released, and the new surface brings a new
		// one.
		camera = ReflectionHelpers.getField(torch, "camera");
		assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());

		screen.findViewById(R.id.flash_close).performClick();
		assertTrue(shadowOf(camera).isReleased());
		assertEquals(0, flashState());
		assertTrue(screen.isFinishing());
	}

	@Test
	public void withoutFlashAWhiteScreenAtFullBrightnessFinishesOnTap() {
		FlashLightUtil.openFlashLight(app);
		LightActivity screen = open(LightActivity.class);
		assertEquals(1f, screen.getWindow().getAttributes().screenBrightness, 0.001f);
		View light = screen.findViewById(R.id.light_screen);
		assertEquals(0xFFFFFFFF, ((ColorDrawable) light.getBackground()).getColor());
		light.performClick();
		assertTrue(screen.isFinishing());
	}

	@Test
	public void lockScreenLocksAndFinishes() {
		DevicePolicyManager policy = app.getSystemService(DevicePolicyManager.class);
		// Locking needs the receiver to be an active device admin, so it is set before the screen
		// opens.
		shadowOf(policy).setActiveAdmin(new ComponentName(app, LockScreenAdminReceiver.class));
		LockScreenLauncher.start(app);
		Activity screen = open(LockScreenActivity.class);
		assertTrue(app.getSystemService(KeyguardManager.class).isKeyguardLocked());
		assertTrue(screen.isFinishing());
	}

	@Test
	public void switchActionsStartTheirScreens() {
		SwitchActions.openVolumeScreen(app, 2);
		Intent volume = shadowOf(app).getNextStartedActivity();
		assertEquals("com.go.launchershell.glwidget.switcher.VolumeActivity", volume.getComponent().getClassName());
		assertEquals(2, volume.getIntExtra("start_activity_style_widget", 0));

		SwitchActions.openDataRoamingSettings(app);
		Intent roaming = shadowOf(app).getNextStartedActivity();
		assertEquals("android.settings.DATA_ROAMING_SETTINGS", roaming.getAction());
		assertEquals("com.android.phone.Settings", roaming.getComponent().getClassName());

		SwitchActions.openBatteryUsage(app);
		assertEquals(Intent.ACTION_POWER_USAGE_SUMMARY, shadowOf(app).getNextStartedActivity().getAction());
		SwitchActions.openLocationSettings(app);
		Intent location = shadowOf(app).getNextStartedActivity();
		assertEquals("android.settings.LOCATION_SOURCE_SETTINGS", location.getAction());
		// Android requires FLAG_ACTIVITY_NEW_TASK for an activity started from a context that is
		// not an activity, such as the application here.
		assertTrue((location.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		SwitchActions.openFlashLight(app);
		// This test declares no flash feature, so the torch action falls back to the white light
		// screen.
		assertEquals(LightActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aMissingScreenIsCaught() {
		// With activity checking on, Robolectric throws for an intent that nothing resolves.
		// openLocationSettings lets no exception out, and nothing is recorded as started.
		shadowOf(app).checkActivities(true);
		SwitchActions.openLocationSettings(app);
		assertNull(shadowOf(app).getNextStartedActivity());
	}
}
