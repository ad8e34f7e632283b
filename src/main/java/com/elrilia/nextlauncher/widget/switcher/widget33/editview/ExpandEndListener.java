package com.elrilia.nextlauncher.widget.switcher.widget33.editview;

import com.evrotia.gl.animation.Animation;
import com.evrotia.gl.animation.AnimationListenerAdapter;

/**
 * When the editor has grown out of the widget, the empty inner slots fade in and the middle ring
 * flips in.
 */
class ExpandEndListener extends AnimationListenerAdapter {

	final SwtichEdit33View mView;

	ExpandEndListener(SwtichEdit33View view) {
		mView = view;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		mView.fadeInsideItems(true);
		mView.animateAllItemsIn();
	}
}
