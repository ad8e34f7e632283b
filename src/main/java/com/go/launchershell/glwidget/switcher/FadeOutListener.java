/*
 * Holds the widget so the end-of-animation callback can reach its more button; the other listener
 * callbacks keep the adapter's behaviour.
 */
package com.go.launchershell.glwidget.switcher;

import com.evrotia.gl.animation.Animation;
import com.evrotia.gl.animation.AnimationListenerAdapter;
import com.evrotia.gl.view.GLView;

/**
 * Hides the more button once its fade-out ends.
 */
class FadeOutListener extends AnimationListenerAdapter {
	final SwitchWidgetLarge widget;

	FadeOutListener(SwitchWidgetLarge widget) {
		this.widget = widget;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		widget.moreButton.setVisibility(GLView.INVISIBLE);
	}
}
