package com.elrilia.nextlauncher.widget.switcher.widget33.editview;

import com.evrotia.gl.animation.Animation;
import com.evrotia.gl.animation.AnimationListenerAdapter;

/**
 * When the setting button has turned, the empty inner slots fade out and the editor shrinks onto
 * the widget.
 */
class BackToSettingListener extends AnimationListenerAdapter {

	final SwtichEdit33View mView;

	BackToSettingListener(SwtichEdit33View view) {
		mView = view;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		mView.fadeInsideItems(false);
		mView.animateShrinkToSwitch();
	}
}
