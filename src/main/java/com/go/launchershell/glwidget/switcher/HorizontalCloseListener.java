/*
 * Close-button handler that starts VolumeHorizontalActivity's close animation once; setting
 * closing first turns further taps and back presses into no-ops until the flag is cleared.
 */
package com.go.launchershell.glwidget.switcher;

import com.evrotia.gl.view.GLView;

class HorizontalCloseListener implements GLView.OnClickListener {
    final VolumeHorizontalActivity activity;

    HorizontalCloseListener(VolumeHorizontalActivity activity) {
        super();
        this.activity = activity;
    }

	@Override
	public void onClick(GLView view) {
		if(!activity.closing) {
            activity.closing = true;
            activity.playCloseAnimation();
        }
	}
}
