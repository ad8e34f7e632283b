/*
 * Applies the title visibility of an item on the looper of the constructing thread. Message 0 sets
 * the value stored in titleVisibility, and message 1 removes the title with GONE. Other codes are
 * ignored.
 */
package com.go.launchershell.glwidget.switcher.extra;

import android.os.Handler;
import android.os.Message;

import com.evrotia.gl.view.GLView;

/**
 * 设置显示隐藏操作
 */
class VisibilityHandler extends Handler {
	final EditItemView item;

	VisibilityHandler(EditItemView item) {
		this.item = item;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			item.titleView.setVisibility(item.titleVisibility);
			break;
		case 1:
			item.titleView.setVisibility(GLView.GONE);
			break;
		default:
			break;
		}
	}
}
