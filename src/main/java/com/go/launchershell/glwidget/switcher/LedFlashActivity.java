package com.go.launchershell.glwidget.switcher;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.elrilia.nextlauncher.widget.switcher.R;
import com.evrotia.system.hardware.FlashTorchSurface;

/**
 * Torch screen: the camera flash stays on while it shows, and its button turns it off and closes.
 */
public class LedFlashActivity extends Activity {

	boolean highDensity;
	private FlashTorchSurface torch;
	private boolean flashOn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		highDensity = getResources().getDisplayMetrics().density >= 1.5f;
		setContentView(R.layout.led_flash);
		torch = findViewById(R.id.flash_surface);
		View close = findViewById(R.id.flash_close);
		close.setBackgroundResource(highDensity ? R.drawable.gw_switch_white_button_normal_hd
				: R.drawable.gw_switch_white_button_normal);
		close.setOnTouchListener(new LedTouchListener(this));
		close.setOnClickListener(new LedCloseListener(this));
		flashOn = true;
		torch.turnOnTorch();
		FlashLightUtil.broadcastFlashState(this, true);
	}

	void closeFlash() {
		if (flashOn) {
			flashOn = false;
			torch.turnOffTorch();
			FlashLightUtil.broadcastFlashState(this, false);
		}
	}

	@Override
	protected void onDestroy() {
		// Leaving by the back key turns the torch off too.
		closeFlash();
		super.onDestroy();
	}
}
