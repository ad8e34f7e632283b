/*
 * Click handler that turns the flash off through LedFlashActivity.closeFlash and then finishes
 * that activity.
 */
package com.go.launchershell.glwidget.switcher;

import android.view.View;

class LedCloseListener implements View.OnClickListener {

	final LedFlashActivity activity;

	LedCloseListener(LedFlashActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.closeFlash();
		activity.finish();
	}

}
