/*
 * Starts a flashlight screen and broadcasts the flash state: LedFlashActivity when
 * FlashTorchSurface reports a flash feature, LightActivity otherwise.
 */
package com.go.launchershell.glwidget.switcher;

import android.content.Context;
import android.content.Intent;

import com.evrotia.system.hardware.FlashTorchSurface;

public final class FlashLightUtil {
	
	
	public static void openFlashLight(Context context) {
		if(FlashTorchSurface.hasFlashFeature(context))
		{
			startLedFlash(context);
		}
		else
		{
			startLightActivity(context);
		}
	}
	
	public static void broadcastFlashState(Context context, boolean opened) {		
		Intent intent = new Intent("com.go.launchershell.glwidget.switcher.glwidget_flash_light_change");
		// Receivers read switch_state as an int, 1 for opened and 0 for closed.
		int value = opened ? 1 : 0;
		intent.putExtra("switch_state", value);
		context.sendBroadcast(intent);
	}
	
	private static void startLedFlash(Context context) {
		Intent intent = new Intent(context, LedFlashActivity.class);
		// NEW_TASK is required because the context may not be an Activity, and starting an
		// activity from a non-Activity context without it throws.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
	
	private static void startLightActivity(Context context) {
		Intent intent = new Intent(context, LightActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
	
}
