package com.go.launchershell.glwidget.switcher.extra;

import com.evrotia.gl.animation.Animation;
import com.evrotia.gl.animation.AnimationListenerAdapter;
import com.evrotia.gl.view.GLView;
import com.evrotia.gl.widget.GLImageView;

/**
 * When a drop target's return animation ends, its title, hidden while the drop was aimed at it,
 * shows again. Show slots have no title.
 */
class AnimationEndListener extends AnimationListenerAdapter {
	final DragLayer layer;
	final EditItemView item;

	AnimationEndListener(DragLayer layer, EditItemView item) {
		this.layer = layer;
		this.item = item;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		if (((GLImageView) item.titleView).getDrawable() != null) {
			item.setTitleVisibility(GLView.VISIBLE);
		}
	}
}
