package com.go.launchershell.glwidget.switcher;

import com.go.launchershell.glwidget.switcher.business.SwitchActions;

class ItemClickRunnable implements Runnable {
	final SwitchWidgetLarge widget;
	final SwitchItemView item;

	ItemClickRunnable(SwitchWidgetLarge widget, SwitchItemView item) {
		this.widget = widget;
		this.item = item;
	}

	@Override
	public void run() {
		// Clears the pressed state, then opens the volume screen in the style of this widget.
		item.setPressed(false);
		SwitchActions.openVolumeScreen(widget.mContext, 1);
	}
}
