package com.go.launchershell.glwidget.switcher.extra;

import com.go.launchershell.glwidget.switcher.business.SwitchActions;

class PressResetTask implements Runnable {
	final DragLayer layer;
	final EditItemView item;

	PressResetTask(DragLayer layer, EditItemView item) {
		this.layer = layer;
		this.item = item;
	}

	@Override
	public void run() {
		// Clears the pressed state, then opens the volume screen in the style of the 4x1 widget.
		item.setPressed(false);
		SwitchActions.openVolumeScreen(layer.mContext, 1);
	}
}
