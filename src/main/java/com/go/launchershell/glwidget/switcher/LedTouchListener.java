/*
 * Shows a pressed background on touch down and restores the normal one on release. The activity's
 * highDensity flag picks between the _hd drawables and the plain ones.
 */
package com.go.launchershell.glwidget.switcher;

import android.view.MotionEvent;
import android.view.View;

import com.elrilia.nextlauncher.widget.switcher.R;

class LedTouchListener implements View.OnTouchListener {

	final LedFlashActivity activity;

	LedTouchListener(LedFlashActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (activity.highDensity) {
				v.setBackgroundResource(R.drawable.gw_switch_white_button_touch_hd);
			} else {
				v.setBackgroundResource(R.drawable.gw_switch_white_button_touch);
			}
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			if (activity.highDensity) {
				v.setBackgroundResource(R.drawable.gw_switch_white_button_normal_hd);
			} else {
				v.setBackgroundResource(R.drawable.gw_switch_white_button_normal);
			}
		}
		// Returning false leaves the event unconsumed, so the view's own touch handling, including
		// click listeners, still runs.
		return false;
	}

}
