/*
 * Shared by a group of animations kept in the pending list: each end removes its animation, and
 * when the list empties the layer's onAnimationDone runs with the stored immediate flag.
 */
package com.go.launchershell.glwidget.switcher.extra;

import com.evrotia.gl.animation.Animation;
import com.evrotia.gl.animation.AnimationListenerAdapter;

import java.util.ArrayList;

/**
 * 动画结束监听
 */
class FinishAnimationListener extends AnimationListenerAdapter {
	final DragLayer layer;
	final ArrayList pending;
	final boolean immediate;

	FinishAnimationListener(DragLayer layer, ArrayList pending,
			boolean immediate) {
		this.layer = layer;
		this.pending = pending;
		this.immediate = immediate;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		pending.remove(animation);
		// The list must hold every animation of the group before any ends, or done fires early.
		if (pending.isEmpty()) {
			layer.onAnimationDone(immediate);
		}
	}
}
