/*
 * Runs as a posted task that clears the pressed look of the given item, then opens the volume
 * screen through SwitchActions with the view's context.
 */
package com.elrilia.nextlauncher.widget.switcher.widget33;

import com.go.launchershell.glwidget.switcher.business.SwitchActions;

class PressResetRunnable implements Runnable {

	final ItemGLImageView mItem;
	final Switch33View mView;

	PressResetRunnable(Switch33View view, ItemGLImageView item) {
		mView = view;
		mItem = item;
	}

	@Override
	public void run() {
		mItem.setPressed(false);
		SwitchActions.openVolumeScreen(mView.context, 2);
	}

}
