/*
 * Initialises a switch for each message: the message's what value goes to SwitchService.initSwitch
 * together with the GL application context.
 */
package com.go.launchershell.glwidget.switcher.widget11;

import android.os.Handler;
import android.os.Message;

import com.evrotia.gl.view.GLView;
import com.go.launchershell.glwidget.switcher.SwitchService;

class SwitchServiceHandler extends Handler {
	final Switch11View view;
	SwitchServiceHandler(Switch11View view){
		this.view=view;
	}
	@Override
	public void handleMessage(Message msg) {
		SwitchService.initSwitch(GLView.getApplicationContext(),
				msg.what);
	}
}
