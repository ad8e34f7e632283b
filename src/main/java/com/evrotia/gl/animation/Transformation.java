package com.evrotia.gl.animation;

/**
 * What an animation gives at one instant: an alpha, always with the type TYPE_BOTH of
 * android.view.animation.Transformation. GLTransformation adds the matrix.
 */
public class Transformation {
	public static final int TYPE_BOTH = 3;

	protected float alpha = 1.0F;

	public Transformation clear() {
		this.alpha = 1.0F;
		return this;
	}

	public void set(Transformation t) {
		this.alpha = t.alpha;
	}

	/**
	 * Applies t after this one: the alphas multiply.
	 */
	public void compose(Transformation t) {
		this.alpha *= t.alpha;
	}

	public float getAlpha() {
		return this.alpha;
	}

	public void setAlpha(float alpha) {
		this.alpha = alpha;
	}

	/** Both alpha and matrix are always given. */
	public int getTransformationType() {
		return TYPE_BOTH;
	}
}
