package com.go.launchershell.glwidget.switcher;

import android.os.Bundle;

import com.evrotia.gl.GLActivity;

/**
 * Shows the 4x1 switch widget on its own and starts it as widget 100.
 */
public class MainActivity extends GLActivity {
	SwitchWidgetLarge widget;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		widget = new SwitchWidgetLarge(this);
		setContentGlView(widget);
		widget.post(new WidgetAddTask(this));
	}
}
