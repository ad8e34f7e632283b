/*
 * Handler that treats the message code as a switch id and passes it to SwitchService.initSwitch.
 * It uses the widget's context, or the GL application context when that is null; with neither, the
 * message is dropped.
 */
package com.go.launchershell.glwidget.switcher;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.evrotia.gl.view.GLView;

class SwitchHandler extends Handler {
	final SwitchWidgetLarge widget;
	
	SwitchHandler(SwitchWidgetLarge switchwidgetlarge)
	{
		super();
		widget = switchwidgetlarge;
	}

	@Override
	public void handleMessage(Message msg) {
		Context context = widget.getContext();
		if(context == null)
		{
			context = GLView.getApplicationContext();
		}
		if(context != null)
		{
			SwitchService.initSwitch(context, msg.what);
		}
	}

}
