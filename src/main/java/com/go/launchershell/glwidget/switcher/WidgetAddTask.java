/*
 * Runnable that starts the activity's widget with a Bundle carrying widget id 100 and an
 * add-to-screen flag set to true.
 */
package com.go.launchershell.glwidget.switcher;

import android.os.Bundle;

class WidgetAddTask implements Runnable {

	final MainActivity activity;

	WidgetAddTask(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		Bundle bundle = new Bundle();
		bundle.putInt("gowidget_Id", 100);
		bundle.putBoolean("gowidget_add_to_screen", true);
		activity.widget.onStart(bundle);
	}

}
