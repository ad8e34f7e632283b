/*
 * Handles the confirm click: it applies the activity's settings first, then starts an asynchronous
 * switcher-provider query for rows matching this widget's id, with token and cookie both 0.
 */
package com.go.launchershell.glwidget.switcher.widget11;

import android.view.View;

import com.go.launchershell.glwidget.switcher.SwitcherProvider;

class ConfirmClickListener implements View.OnClickListener {
	final Switch11SettingActivity activity;
	ConfirmClickListener(Switch11SettingActivity activity){
		this.activity=activity;
	}
	@Override
	public void onClick(View v) {
        activity.applySettings();
    	
    	activity.queryHandler.startQuery(0, 0, SwitcherProvider.CONTENT_URI, null, "widget_id = "+activity.widgetId, null, null);
        
    }

}
