package com.evrotia.gl.animation;

/**
 * What an animation gives at one instant: an alpha and which parts are set, with the type values of
 * android.view.animation.Transformation. GLTransformation adds the matrix.
 */
public class Transformation {
	public static final int TYPE_IDENTITY = 0;
	public static final int TYPE_ALPHA = 1;
	public static final int TYPE_MATRIX = 2;
	public static final int TYPE_BOTH = 3;

	protected float alpha = 1.0F;
	protected int transformationType = TYPE_BOTH;

	public Transformation clear() {
		this.alpha = 1.0F;
		this.transformationType = TYPE_BOTH;
		return this;
	}

	public void set(Transformation t) {
		this.alpha = t.alpha;
		this.transformationType = t.transformationType;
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

	public int getTransformationType() {
		return this.transformationType;
	}

	public void setTransformationType(int transformationType) {
		this.transformationType = transformationType;
	}
}
