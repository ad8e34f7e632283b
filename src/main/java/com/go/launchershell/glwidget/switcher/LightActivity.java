package com.go.launchershell.glwidget.switcher;

import android.app.Activity;
import android.os.Bundle;
import android.view.WindowManager;

import com.elrilia.nextlauncher.widget.switcher.R;

/**
 * Screen light for devices without a flash: a white screen at full brightness until tapped.
 */
public class LightActivity extends Activity {

	boolean highDensity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		highDensity = getResources().getDisplayMetrics().density >= 1.5f;
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL;
		getWindow().setAttributes(lp);
		setContentView(R.layout.light);
		findViewById(R.id.light_screen).setOnClickListener(new LightOffListener(this));
	}
}
