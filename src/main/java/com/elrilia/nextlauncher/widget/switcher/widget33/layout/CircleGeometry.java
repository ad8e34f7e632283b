/*
 * Static helpers for circular layouts in screen coordinates, where y grows downward. They cover an
 * angle measured clockwise from straight up, two distance formulas, and a point placed at a given
 * angle from a centre.
 */
package com.elrilia.nextlauncher.widget.switcher.widget33.layout;

public class CircleGeometry {

	/**
	 * Returns degrees in 0..360 clockwise from up. It picks a quadrant from the point's side of
	 * the centre and adds asin of the matching offset: with centre (0, 0), point (10, -10) gives
	 * 45 and point (0, 10) gives 180. A point equal to the centre matches no branch and returns 0.
	 */
	public static float angleBetween(int point[], int center[]) {
		float angle = 0;

		int cx = center[0], cy = center[1];
		final double distance = Math.sqrt((point[0] - cx) * (point[0] - cx) + (point[1] - cy) * (point[1] - cy));
		if (distance > 0 && point[0] >= cx && point[1] <= cy) {
			angle = (float) Math.toDegrees((float) Math.asin((point[0] - cx) / distance));
		} else if (point[0] >= cx && point[1] > cy) {
			angle = 90 + (float) Math.toDegrees((float) Math.asin((point[1] - cy) / distance));
		} else if (point[0] < cx && point[1] > cy) {
			angle = 180 + (float) Math.toDegrees((float) Math.asin((cx - point[0]) / distance));
		} else if (point[0] < cx && point[1] <= cy) {
			angle = 270 + (float) Math.toDegrees((float) Math.asin((cy - point[1]) / distance));
		}

		return angle;
	}

	public static float distanceFromCenter(int point[], int w, int h) {
		// The centre is (w / 2, h / 2) with integer division, so an odd width of 101 puts it at x
		// = 50.
		return (float) Math.sqrt((point[0] - w / 2) * (point[0] - w / 2) + (point[1] - h / 2) * (point[1] - h / 2));
	}

	public static float distanceBetween(int[] p1, int[] p2) {
		return (float) Math.sqrt((p1[0] - p2[0]) * (p1[0] - p2[0]) + (p1[1] - p2[1]) * (p1[1] - p2[1]));
	}

	public static int[] offsetPoint(int[] p, float angle, int circleRadius, int iconsize) {
		angle = (float) Math.toRadians(angle);
		float x = 0;
		float y = 0;
		int[] point = new int[2];
		// The point lands at circleRadius minus half the icon size, truncated: a radius of 100
		// with an icon of 40 gives 80.
		int length = (int) (circleRadius - iconsize / 2f);

		if (angle >= 0 && angle <= 90) {
			// Offsets run clockwise from up: x grows with sin and y falls with cos, so angle 0
			// lands 80 px straight above p.
			x = (int) (p[0] + length * Math.sin(angle));
			y = (int) (p[1] - length * Math.cos(angle));
		} else if (angle > 90.0f && angle <= 180.0f) {
			angle = angle - 90.0f;
			x = (int) (p[0] + length * Math.cos(angle));
			y = (int) (p[1] + length * Math.sin(angle));
		} else if (angle > 180.0f && angle <= 270.0f) {
			angle = angle - 180.0f;
			x = (int) (p[0] - length * Math.sin(angle));
			y = (int) (p[1] + length * Math.cos(angle));
		} else if (angle > 270.0f && angle < 360.0f) {
			angle = angle - 270.0f;
			x = (int) (p[0] - length * Math.cos(angle));
			y = (int) (p[1] - length * Math.sin(angle));
		}
		point[0] = (int) x;
		point[1] = (int) y;

		return point;
	}
}
