/*
 * Interpolates an x and y offset linearly between a start and an end delta and sets it as a pure
 * translation on the frame's GLTransformation. Each end point keeps its type and raw value, and
 * initialize resolves them against the view and parent sizes into the delta fields that
 * applyTransformation reads.
 */
package com.evrotia.gl.animation;

/**
 * Moves the view by an offset in its own coordinates (y down). Each value is ABSOLUTE pixels or a
 * fraction of the view's (RELATIVE_TO_SELF) or parent's (RELATIVE_TO_PARENT) size.
 */
public class TranslateAnimation extends Animation {
	private int fromXType = ABSOLUTE;
	private int toXType = ABSOLUTE;
	private int fromYType = ABSOLUTE;
	private int toYType = ABSOLUTE;
	private final float fromXValue;
	private final float toXValue;
	private final float fromYValue;
	private final float toYValue;
	private float fromXDelta;
	private float toXDelta;
	private float fromYDelta;
	private float toYDelta;

	public TranslateAnimation(float fromXDelta, float toXDelta, float fromYDelta, float toYDelta) {
		// The deltas start equal to the raw values, so ABSOLUTE offsets work before initialize
		// resolves them.
		this.fromXValue = this.fromXDelta = fromXDelta;
		this.toXValue = this.toXDelta = toXDelta;
		this.fromYValue = this.fromYDelta = fromYDelta;
		this.toYValue = this.toYDelta = toYDelta;
	}

	public TranslateAnimation(int fromXType, float fromXValue, int toXType, float toXValue, int fromYType, float fromYValue, int toYType, float toYValue) {
		this(fromXValue, toXValue, fromYValue, toYValue);
		this.fromXType = fromXType;
		this.toXType = toXType;
		this.fromYType = fromYType;
		this.toYType = toYType;
	}

	@Override
	public void initialize(int width, int height, int parentWidth, int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		// This runs again on each initialize, so a new view size gives new relative deltas. The
		// start and end are resolved separately and may use different types.
		this.fromXDelta = resolveSize(this.fromXType, this.fromXValue, width, parentWidth);
		this.toXDelta = resolveSize(this.toXType, this.toXValue, width, parentWidth);
		this.fromYDelta = resolveSize(this.fromYType, this.fromYValue, height, parentHeight);
		this.toYDelta = resolveSize(this.toYType, this.toYValue, height, parentHeight);
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		// From 0 to 100 pixels at time 0.3 gives dx 30.
		float dx = this.fromXDelta + (this.toXDelta - this.fromXDelta) * interpolatedTime;
		float dy = this.fromYDelta + (this.toYDelta - this.fromYDelta) * interpolatedTime;
		((GLTransformation) t).setTranslate(dx, dy, 0.0F);
	}
}
