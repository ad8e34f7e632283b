package com.elrilia.nextlauncher.widget.switcher.widget33.editview;

import com.evrotia.gl.animation.Animation;
import com.evrotia.gl.animation.AnimationListenerAdapter;

/**
 * Attached to every outer item; they all end together, and then the outer arc is hidden.
 */
class ExtendCollapseListener extends AnimationListenerAdapter {

	final SwtichEdit33View mView;

	ExtendCollapseListener(SwtichEdit33View view) {
		mView = view;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		mView.extendEditView.setVisible(false);
	}
}
