/*
 * Builds GL animations that carry the point (fromX, fromY) to (toX, toY). When scale is 1 it uses
 * a plain translation. Otherwise it scales about a pivot chosen so that the point lands on the
 * target. isIn plays the move back toward the view's own place, and otherwise plays it away from
 * it.
 */
package com.go.launchershell.glwidget.switcher.extra;

import com.evrotia.gl.animation.Animation;
import com.evrotia.gl.animation.ScaleAnimation;
import com.evrotia.gl.animation.TranslateAnimation;

public class AnimationHelper {
	/**
	 * Finds the fixed point of a scale that maps pX to pLS as the scale goes from pS to pLE. For
	 * example, pX 0, pS 1, pLS 50 and pLE 2 give (0 - 50) / 1 = -50, and scaling 0 by 2 about -50
	 * gives 50. Equal scales return 0 and avoid division by zero.
	 */
	public static float computePivotX(float pX, float pS, float pLS, float pLE) {
		return (pLE == pS) ? 0 : (pX * pLE - pLS * pS) / (pLE - pS);
	}

	public static float computePivotY(float pY, float pS, float pLS, float pLE) {
		return (pLE == pS) ? 0 : (pY * pLE - pLS * pS) / (pLE - pS);
	}
	
	public static Animation createAnimation(float fromX, float fromY,
			float toX, float toY, float scale, boolean isIn, int duration) {
		Animation animation = null;
		if (scale == 1.0f) {
			if (isIn) {
				animation = new TranslateAnimation(toX - fromX, 0, toY - fromY,
						0);
			} else {
				animation = new TranslateAnimation(0, toX - fromX, 0, toY
						- fromY);
			}
		} else {
			float pivotX = computePivotX(fromX, 1.0f, toX, scale);
			float pivotY = computePivotY(fromY, 1.0f, toY, scale);
			if (isIn) {
				animation = new ScaleAnimation(scale, 1.0f, scale, 1.0f,
						pivotX, pivotY);
			} else {
				animation = new ScaleAnimation(1.0f, scale, 1.0f, scale,
						pivotX, pivotY);
			}
		}
		// A negative duration falls back to 250.
		if (duration < 0) {
			duration = 250;
		}
		animation.setDuration(duration);
		return animation;
	}
}
