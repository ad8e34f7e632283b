/*
 * Clears the drawable held by the item's drag animation and drops the animation; dragAnimation
 * must be non-null when this runs.
 */
package com.go.launchershell.glwidget.switcher.extra;

/**
 * 释放动画占用的图片资源
 */
class ReleaseDragRunnable implements Runnable {
	final EditItemView item;

	ReleaseDragRunnable(EditItemView item) {
		this.item = item;
	}

	@Override
	public void run() {
		item.dragAnimation.getDrawable().clear();
		item.dragAnimation = null;
	}
}
