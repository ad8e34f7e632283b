/*
 * Interpolates alpha linearly and changes neither matrix nor bounds. For example, from 1 to 0.2 at
 * interpolated time 0.5 gives 1 + (0.2 - 1) * 0.5 = 0.6.
 */
package com.evrotia.gl.animation;

/**
 * Fades from one alpha to another (0 transparent, 1 opaque).
 */
public class AlphaAnimation extends Animation {
	private final float fromAlpha;
	private final float toAlpha;

	public AlphaAnimation(float fromAlpha, float toAlpha) {
		this.fromAlpha = fromAlpha;
		this.toAlpha = toAlpha;
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		t.setAlpha(this.fromAlpha + (this.toAlpha - this.fromAlpha) * interpolatedTime);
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
