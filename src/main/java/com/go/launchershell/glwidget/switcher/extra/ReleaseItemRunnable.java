/*
 * Clears the drawable held by the item's itemAnimation and drops it. It does nothing when that
 * animation is already null, so a second run changes nothing.
 */
package com.go.launchershell.glwidget.switcher.extra;

/**
 * 释放动画占用的图片资源
 */
class ReleaseItemRunnable implements Runnable {
	final EditItemView item;

	ReleaseItemRunnable(EditItemView item) {
		this.item = item;
	}

	@Override
	public void run() {
		if (item.itemAnimation != null) {
			item.itemAnimation.getDrawable().clear();
			item.itemAnimation = null;
		}
	}
}
