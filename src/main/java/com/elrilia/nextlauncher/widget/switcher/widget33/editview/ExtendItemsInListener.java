package com.elrilia.nextlauncher.widget.switcher.widget33.editview;

import com.evrotia.gl.animation.Animation;
import com.evrotia.gl.animation.AnimationListenerAdapter;

/**
 * Attached to every outer item; they all end together, and then the editor accepts touches.
 */
class ExtendItemsInListener extends AnimationListenerAdapter {

	final SwtichEdit33View mView;

	ExtendItemsInListener(SwtichEdit33View view) {
		mView = view;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		mView.animating = false;
	}
}
