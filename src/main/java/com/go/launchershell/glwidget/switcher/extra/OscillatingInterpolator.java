/*
 * A sine with one full cycle per quarter of input, damped by 1 - input², so it starts at 0 and
 * returns to 0 at input 1.
 */
package com.go.launchershell.glwidget.switcher.extra;

import android.view.animation.Interpolator;

public class OscillatingInterpolator implements Interpolator {
	@Override
	public float getInterpolation(float input) {
		return (float)((1-Math.pow(input, 2))*Math.sin(input/0.25*Math.PI*2.0));
	}
}
