package com.elrilia.nextlauncher.widget.switcher.widget33.editview;

import com.evrotia.gl.animation.Animation;
import com.evrotia.gl.animation.AnimationListenerAdapter;

/**
 * When the editor has shrunk onto the widget, editing ends and the widget shows again.
 */
class ShrinkEndListener extends AnimationListenerAdapter {

	final SwtichEdit33View mView;

	ShrinkEndListener(SwtichEdit33View view) {
		mView = view;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		mView.finishEdit();
	}
}
