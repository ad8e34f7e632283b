package com.evrotia.gl.animation;

/**
 * Turns the view about an axis in 3D, seen through a camera CAMERA_DEPTH pixels in front of the
 * view's centre. Centre and axis are in the renderer's y-up space (the view's top-left at the
 * origin, its centre at (width / 2, -height / 2, 0)).
 */
public class Rotate3DAnimation extends Animation {
	private final float fromDegrees;
	private final float toDegrees;
	private float centerX;
	private float centerY;
	private final float centerZ;
	private final float axisX;
	private final float axisY;
	private final float axisZ;
	private final boolean aboutViewCenter;
	private float viewCenterX;
	private float viewCenterY;

	public Rotate3DAnimation(float fromDegrees, float toDegrees, float centerX, float centerY, float centerZ, float axisX, float axisY, float axisZ) {
		this.fromDegrees = fromDegrees;
		this.toDegrees = toDegrees;
		this.centerX = centerX;
		this.centerY = centerY;
		this.centerZ = centerZ;
		this.axisX = axisX;
		this.axisY = axisY;
		this.axisZ = axisZ;
		this.aboutViewCenter = false;
	}

	/**
	 * Turns about the axis (axisX, axisY, axisZ) through the view's centre.
	 */
	public Rotate3DAnimation(float fromDegrees, float toDegrees, float axisX, float axisY, float axisZ) {
		this.fromDegrees = fromDegrees;
		this.toDegrees = toDegrees;
		this.centerZ = 0.0F;
		this.axisX = axisX;
		this.axisY = axisY;
		this.axisZ = axisZ;
		this.aboutViewCenter = true;
	}

	@Override
	public void initialize(int width, int height, int parentWidth, int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		this.viewCenterX = width / 2.0F;
		this.viewCenterY = -height / 2.0F;
		if (this.aboutViewCenter) {
			this.centerX = this.viewCenterX;
			this.centerY = this.viewCenterY;
		}
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		float degrees = this.fromDegrees + (this.toDegrees - this.fromDegrees) * interpolatedTime;
		((GLTransformation) t).setTranslate(this.viewCenterX, this.viewCenterY, 0.0F)
				.perspective(GLTransformation.CAMERA_DEPTH)
				.translate(this.centerX - this.viewCenterX, this.centerY - this.viewCenterY, this.centerZ)
				.rotate(degrees, this.axisX, this.axisY, this.axisZ)
				.translate(-this.centerX, -this.centerY, -this.centerZ)
				.flipY();
	}
}
