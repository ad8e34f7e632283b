/*
 * On click, puts the screen-off background on the clicked view, using the _hd variant when
 * highDensity is set, then finishes LightActivity.
 */
package com.go.launchershell.glwidget.switcher;

import android.view.View;

import com.elrilia.nextlauncher.widget.switcher.R;

class LightOffListener implements View.OnClickListener {

	final LightActivity activity;

	LightOffListener(LightActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.highDensity) {
			v.setBackgroundResource(R.drawable.gw_switch_white_screen_off_hd);
		} else {
			v.setBackgroundResource(R.drawable.gw_switch_white_screen_off);
		}

		activity.finish();
	}

}
