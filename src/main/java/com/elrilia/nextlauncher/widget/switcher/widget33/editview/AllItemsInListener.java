package com.elrilia.nextlauncher.widget.switcher.widget33.editview;

import com.evrotia.gl.animation.Animation;
import com.evrotia.gl.animation.AnimationListenerAdapter;

/**
 * When the middle ring is in, the outer arc flips in.
 */
class AllItemsInListener extends AnimationListenerAdapter {

	final SwtichEdit33View mView;

	AllItemsInListener(SwtichEdit33View view) {
		mView = view;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		mView.animateExtendItemsIn();
	}
}
