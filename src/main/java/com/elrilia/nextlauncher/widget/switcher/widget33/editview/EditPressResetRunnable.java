/*
 * Posted task for the edit view that clears the pressed state of the given item, then opens the
 * volume screen through SwitchActions using the edit view's context.
 */
package com.elrilia.nextlauncher.widget.switcher.widget33.editview;

import com.go.launchershell.glwidget.switcher.business.SwitchActions;
import com.elrilia.nextlauncher.widget.switcher.widget33.ItemGLImageView;

class EditPressResetRunnable implements Runnable {

	final ItemGLImageView mItem;
	final SwtichEdit33View mView;

	EditPressResetRunnable(SwtichEdit33View view, ItemGLImageView item) {
		mView = view;
		mItem = item;
	}

	@Override
	public void run() {
		mItem.setPressed(false);
		SwitchActions.openVolumeScreen(mView.mContext, 2);
	}

}
