/*
 * Hides the items of the layer's switch widget when the animation starts, and does nothing if the
 * layer has no switch widget at that moment.
 */
package com.go.launchershell.glwidget.switcher.extra;

import com.evrotia.gl.animation.Animation;
import com.evrotia.gl.animation.AnimationListenerAdapter;
import com.evrotia.gl.view.GLView;

/**
 * 动画开始时隐藏切换控件
 */
class StartAnimationListener extends AnimationListenerAdapter {
	final DragLayer layer;

	StartAnimationListener(DragLayer layer) {
		this.layer = layer;
	}

	public void onAnimationStart(Animation animation) {
		if (layer.switchWidget != null) {
			layer.switchWidget.setItemsVisibility(GLView.INVISIBLE);
		}
	}
}
