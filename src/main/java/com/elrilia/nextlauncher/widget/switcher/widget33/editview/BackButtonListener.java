package com.elrilia.nextlauncher.widget.switcher.widget33.editview;

import com.evrotia.gl.animation.Animation;
import com.evrotia.gl.animation.AnimationListenerAdapter;

/**
 * When the back button has flipped away, it flips back in as the setting button.
 */
class BackButtonListener extends AnimationListenerAdapter {

	final SwtichEdit33View mView;

	BackButtonListener(SwtichEdit33View view) {
		mView = view;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		mView.animateBackToSetting();
	}
}
