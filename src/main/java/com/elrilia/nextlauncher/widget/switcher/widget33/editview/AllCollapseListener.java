package com.elrilia.nextlauncher.widget.switcher.widget33.editview;

import com.evrotia.gl.animation.Animation;
import com.evrotia.gl.animation.AnimationListenerAdapter;

/**
 * When the middle ring has flipped out, it is hidden.
 */
class AllCollapseListener extends AnimationListenerAdapter {

	final SwtichEdit33View mView;

	AllCollapseListener(SwtichEdit33View view) {
		mView = view;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		mView.allEditView.setVisible(false);
	}
}
