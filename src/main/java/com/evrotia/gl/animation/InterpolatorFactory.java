package com.evrotia.gl.animation;

import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

/**
 * Shared interpolators by number. 0 is linear, so the two 200 ms halves of a flip join at one speed.
 */
public class InterpolatorFactory {
	public static final int LINEAR = 0;
	public static final int ACCELERATE = 1;
	public static final int DECELERATE = 2;
	public static final int ACCELERATE_DECELERATE = 3;

	private static final Interpolator[] INTERPOLATORS = { new LinearInterpolator(), new AccelerateInterpolator(),
			new DecelerateInterpolator(), new AccelerateDecelerateInterpolator() };

	/**
	 * An unknown number gives the linear interpolator.
	 */
	public static Interpolator getInterpolator(int type) {
		if (type < 0 || type >= INTERPOLATORS.length) {
			return INTERPOLATORS[LINEAR];
		}
		return INTERPOLATORS[type];
	}
}
