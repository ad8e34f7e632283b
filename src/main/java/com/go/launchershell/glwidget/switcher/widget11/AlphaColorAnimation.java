/*
 * Animates a GLView's alpha colour: each frame interpolates linearly between two alpha values and
 * hands the view the result as a packed colour.
 */
package com.go.launchershell.glwidget.switcher.widget11;

import com.evrotia.gl.animation.Animation;
import com.evrotia.gl.animation.Transformation;
import com.evrotia.gl.view.GLView;

public class AlphaColorAnimation extends Animation {
	private float fromAlpha;
	private float toAlpha;
	private GLView view;

	public AlphaColorAnimation(float fromAlpha,float toAlpha,GLView view){
		this.fromAlpha=fromAlpha;
		this.toAlpha=toAlpha;
		this.view=view;
	}
	
	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		// The value is truncated before the shift into the alpha byte, and RGB stays zero; from 0
		// to 255 at time 0.5 gives 127, that is 0x7F000000.
		int v=(int)(((toAlpha-fromAlpha)*interpolatedTime+fromAlpha))<<24;
		view.setAlphaColor(v);
	}

	@Override
	public boolean willChangeTransformationMatrix() {
		return false;
	}

	@Override
	public boolean willChangeBounds() {
		return false;
	}

}
