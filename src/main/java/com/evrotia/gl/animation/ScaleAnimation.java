/*
 * Interpolates the x and y scale factors linearly over the animation and writes them, with the
 * pivot, into the frame's GLTransformation. initialize turns the stored pivot type and value into
 * pixels against the view and parent sizes, so it has to run before frames that use a relative
 * pivot.
 */
package com.evrotia.gl.animation;

/**
 * Scales the view about a pivot in its own coordinates (the top-left corner by default). The pivot
 * is ABSOLUTE pixels or a fraction of the view's or parent's size.
 */
public class ScaleAnimation extends Animation {
	private final float fromX;
	private final float toX;
	private final float fromY;
	private final float toY;
	private int pivotXType = ABSOLUTE;
	private int pivotYType = ABSOLUTE;
	private float pivotXValue;
	private float pivotYValue;
	private float pivotX;
	private float pivotY;

	public ScaleAnimation(float fromX, float toX, float fromY, float toY) {
		this.fromX = fromX;
		this.toX = toX;
		this.fromY = fromY;
		this.toY = toY;
	}

	public ScaleAnimation(float fromX, float toX, float fromY, float toY, float pivotX, float pivotY) {
		this(fromX, toX, fromY, toY);
		// The raw value is kept for initialize to resolve, and pivotX also holds it, so an
		// ABSOLUTE pivot works even before initialize.
		this.pivotXValue = this.pivotX = pivotX;
		this.pivotYValue = this.pivotY = pivotY;
	}

	public ScaleAnimation(float fromX, float toX, float fromY, float toY, int pivotXType, float pivotXValue, int pivotYType, float pivotYValue) {
		this(fromX, toX, fromY, toY, pivotXValue, pivotYValue);
		this.pivotXType = pivotXType;
		this.pivotYType = pivotYType;
	}

	@Override
	public void initialize(int width, int height, int parentWidth, int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		this.pivotX = resolveSize(this.pivotXType, this.pivotXValue, width, parentWidth);
		this.pivotY = resolveSize(this.pivotYType, this.pivotYValue, height, parentHeight);
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		// At interpolatedTime 0.25, fromX 1 and toX 3 give sx 1.5. t must be a GLTransformation,
		// or the cast below throws.
		float sx = this.fromX + (this.toX - this.fromX) * interpolatedTime;
		float sy = this.fromY + (this.toY - this.fromY) * interpolatedTime;
		((GLTransformation) t).setScale(sx, sy, this.pivotX, this.pivotY);
	}
}
