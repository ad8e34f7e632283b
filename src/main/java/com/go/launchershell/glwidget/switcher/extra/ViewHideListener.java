/*
 * Hides the layer's overlay once the animation ends, using INVISIBLE so the overlay keeps its
 * layout space; it is skipped when there is no overlay.
 */
package com.go.launchershell.glwidget.switcher.extra;

import com.evrotia.gl.animation.Animation;
import com.evrotia.gl.animation.AnimationListenerAdapter;
import com.evrotia.gl.view.GLView;

/**
 * 隐藏拖动信息框动画监听
 */
class ViewHideListener extends AnimationListenerAdapter {
	final DragLayer layer;

	ViewHideListener(DragLayer layer) {
		this.layer = layer;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		if (layer.overlay != null) {
			layer.overlay.setVisibility(GLView.INVISIBLE);
		}
	}
}
