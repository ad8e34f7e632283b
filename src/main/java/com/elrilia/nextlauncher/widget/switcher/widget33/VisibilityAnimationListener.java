/*
 * When a show or hide animation ends, this sets the view's final visibility. In the showing case
 * it also calls widgetCallback with the widget id and the view, when a callback is set.
 */
package com.elrilia.nextlauncher.widget.switcher.widget33;

import android.view.View;

import com.evrotia.gl.animation.Animation;
import com.evrotia.gl.animation.AnimationListenerAdapter;

class VisibilityAnimationListener extends AnimationListenerAdapter {

	final Switch33View mView;
	final boolean mHidden;

	VisibilityAnimationListener(Switch33View view, boolean hidden) {
		mView = view;
		mHidden = hidden;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		if (mHidden) {
			mView.setVisibility(View.INVISIBLE);
		} else {
			mView.setVisibility(View.VISIBLE);
			if (mView.widgetCallback != null) {
				mView.widgetCallback.onHideFullWidget(mView.widgetId, mView);
			}
		}
	}
}
