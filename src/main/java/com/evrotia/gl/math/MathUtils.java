/*
 * Float angle constants derived from a double PI (acos(-1)), each rounded to float once, plus a
 * tolerance test.
 */
package com.evrotia.gl.math;

public class MathUtils {
	private static final double PI_DOUBLE = Math.acos(-1.0);

	public static final float PI = (float)PI_DOUBLE;

	public static final float HALF_PI = (float) (0.5D * PI_DOUBLE);

	public static final float TWO_PI = (float) (2.0D * PI_DOUBLE);

	public static final float RAD_TO_DEG = (float) (180.0D / PI_DOUBLE);

	public static final float DEG_TO_RAD = (float) (PI_DOUBLE / 180.0D);

	/**
	 * Open interval, so exactly 1e-6 or -1e-6 counts as nonzero.
	 */
	public static boolean isZero(float value) {
		return value > -1E-06F && value < 1E-06F;
	}

}
