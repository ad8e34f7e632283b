package com.go.launchershell.glwidget.switcher;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;

import com.evrotia.system.setting.ScreenUtil;

/**
 * Transparent screen that puts the system brightness on its own window, so a new level shows at
 * once, then finishes.
 */
public class BrightnessSettingActivity extends Activity {

	private final Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (ScreenUtil.isAutoBrightnessEnabled(this)) {
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			lp.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
			getWindow().setAttributes(lp);
		} else {
			ScreenUtil.setScreenBrightness(this, getWindow(), ScreenUtil.getScreenBrightness(this));
		}
		// The window keeps the level long enough to be drawn with it.
		handler.postDelayed(new FinishActivityRunnable(this), 500);
	}
}
