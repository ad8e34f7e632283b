/*
 * Deferred action for a pressed switch item: it clears the item's pressed state, then opens the
 * volume screen from the view's context with argument 1.
 */
package com.go.launchershell.glwidget.switcher.widget11;

import com.go.launchershell.glwidget.switcher.SwitchItemView;
import com.go.launchershell.glwidget.switcher.business.SwitchActions;

class PressResetTask implements Runnable {
	final Switch11View view;
	final SwitchItemView item;
	PressResetTask(Switch11View view,SwitchItemView item){
		this.view=view;
		this.item=item;
	}
	@Override
	public void run() {
		item.setPressed(false);
		SwitchActions.openVolumeScreen(view.mContext, 1);
	}

}
