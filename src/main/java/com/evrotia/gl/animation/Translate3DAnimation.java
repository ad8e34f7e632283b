package com.evrotia.gl.animation;

/**
 * Moves the view in 3D, in the renderer's y-up space, seen through a camera CAMERA_DEPTH pixels in
 * front of the view's centre: a view at z = -CAMERA_DEPTH shows at half its size.
 */
public class Translate3DAnimation extends Animation {
	private final float fromX;
	private final float toX;
	private final float fromY;
	private final float toY;
	private final float fromZ;
	private final float toZ;
	private float viewCenterX;
	private float viewCenterY;

	public Translate3DAnimation(float fromX, float toX, float fromY, float toY, float fromZ, float toZ) {
		this.fromX = fromX;
		this.toX = toX;
		this.fromY = fromY;
		this.toY = toY;
		this.fromZ = fromZ;
		this.toZ = toZ;
	}

	@Override
	public void initialize(int width, int height, int parentWidth, int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		this.viewCenterX = width / 2.0F;
		this.viewCenterY = -height / 2.0F;
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		float x = this.fromX + (this.toX - this.fromX) * interpolatedTime;
		float y = this.fromY + (this.toY - this.fromY) * interpolatedTime;
		float z = this.fromZ + (this.toZ - this.fromZ) * interpolatedTime;
		((GLTransformation) t).setTranslate(this.viewCenterX, this.viewCenterY, 0.0F)
				.perspective(GLTransformation.CAMERA_DEPTH)
				.translate(x - this.viewCenterX, y - this.viewCenterY, z)
				.flipY();
	}
}
