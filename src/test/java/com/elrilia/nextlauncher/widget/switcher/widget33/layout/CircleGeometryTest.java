package com.elrilia.nextlauncher.widget.switcher.widget33.layout;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CircleGeometryTest {

	private static final int[] CENTER = { 200, 200 };

	/** Angles run clockwise from straight up, through all four quadrants; the centre itself gives 0. */
	@Test
	public void angleIsClockwiseFromUp() {
		assertEquals(0f, CircleGeometry.angleBetween(new int[] { 200, 100 }, CENTER), 0.01f);
		assertEquals(45f, CircleGeometry.angleBetween(new int[] { 300, 100 }, CENTER), 0.01f);
		assertEquals(90f, CircleGeometry.angleBetween(new int[] { 300, 200 }, CENTER), 0.01f);
		assertEquals(135f, CircleGeometry.angleBetween(new int[] { 300, 300 }, CENTER), 0.01f);
		assertEquals(180f, CircleGeometry.angleBetween(new int[] { 200, 300 }, CENTER), 0.01f);
		assertEquals(270f, CircleGeometry.angleBetween(new int[] { 100, 200 }, CENTER), 0.01f);
		assertEquals(315f, CircleGeometry.angleBetween(new int[] { 100, 100 }, CENTER), 0.01f);
		assertEquals(0f, CircleGeometry.angleBetween(CENTER, CENTER), 0.01f);
	}

	/**
	 * The editor snaps a press to the middle of its sector with offsetPoint and measures the drag
	 * from there: the snapped point lies in the same sector at the radius minus half an icon.
	 */
	@Test
	public void offsetPointStaysInItsSector() {
		for (int sector = 0; sector < 8; sector++) {
			float angle = 45 * (sector + 0.5f);
			int[] p = CircleGeometry.offsetPoint(CENTER, angle, 100, 40);
			assertEquals(sector, (int) (CircleGeometry.angleBetween(p, CENTER) / 45));
			assertEquals(80f, CircleGeometry.distanceBetween(p, CENTER), 1.5f);
		}
	}
}
