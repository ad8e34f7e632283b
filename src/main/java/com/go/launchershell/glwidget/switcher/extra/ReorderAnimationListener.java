/*
 * Waits until every animation in the pending list has ended, then animates five views into place.
 * On page 0 these are views 5 to 9, starting from the places of views 0 to 4. On any other page
 * they are views 0 to 4, starting from the places of views 5 to 9. Each view slides in from that
 * place while fading in over 300 ms with the layer's decelerate interpolator.
 */
package com.go.launchershell.glwidget.switcher.extra;

import com.evrotia.gl.animation.AlphaAnimation;
import com.evrotia.gl.animation.Animation;
import com.evrotia.gl.animation.AnimationListenerAdapter;
import com.evrotia.gl.animation.AnimationSet;
import com.evrotia.gl.animation.TranslateAnimation;
import com.evrotia.gl.view.GLView;

import java.util.ArrayList;

/**
 * 重新排列绑定动画监听
 */
class ReorderAnimationListener extends AnimationListenerAdapter {
	final DragLayer layer;
	final ArrayList pending;

	ReorderAnimationListener(DragLayer layer, ArrayList pending) {
		this.layer = layer;
		this.pending = pending;
	}

	/**
	 * 重绑动画播完后操作
	 */
	@Override
	public void onAnimationEnd(Animation animation) {
		pending.remove(animation);
		if (pending.isEmpty()) {
			int start = 0;
			int end = 5;

			if (layer.page == 0) {
				start = 5;
				end = 5 + 5;
			} else {
				end = 5;
			}
			int offset = 0;
			if (layer.page == 0) {
				offset = 0;
			} else {
				offset = 5;
			}

			// i walks the views being animated while offset walks the views whose places they
			// start from; for example, on page 0 view 5 is paired with view 0.
			for (int i = start; i < end; i++, offset++) {
				AnimationSet set = new AnimationSet(true);
				set.setInterpolator(DragLayer.decelerateInterpolator);

				// For example, if view 0 has left 20 and view 5 has left 260, the slide starts at
				// -240 and ends at 0.
				int left = layer.showViews[offset].getLeft()
						- layer.showViews[i].getLeft();
				int top = layer.showViews[offset].getTop()
						- layer.showViews[i].getTop();

				TranslateAnimation translateAnimation = new TranslateAnimation(
						left, 0, top, 0);
				AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1f);

				set.addAnimation(translateAnimation);
				set.addAnimation(alphaAnimation);
			
				set.setDuration(300);
				// Made visible before starting so that the fade-in can be seen.
				layer.showViews[i].setVisibility(GLView.VISIBLE);
				layer.showViews[i].setHasPixelOverlayed(false);
				layer.showViews[i].startAnimation(set);
			}
		}
	}
}
