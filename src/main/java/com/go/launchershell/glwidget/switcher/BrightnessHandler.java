/*
 * Sets the screen brightness to msg.arg1 through ScreenUtil, then opens BrightnessSettingActivity
 * from the owning SwitchService.
 */
package com.go.launchershell.glwidget.switcher;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.evrotia.system.setting.ScreenUtil;

class BrightnessHandler extends Handler {

	final SwitchService service;

	BrightnessHandler(SwitchService service) {
		super();
		this.service = service;
	}

	@Override
	public void handleMessage(Message msg) {
		ScreenUtil.setScreenBrightness(service.getApplicationContext(), null, msg.arg1);
		Intent intent = new Intent(service.getBaseContext(), BrightnessSettingActivity.class);
		// A Service is not an Activity, so Android needs FLAG_ACTIVITY_NEW_TASK to start an
		// activity from it.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		service.startActivity(intent);
	}

}
