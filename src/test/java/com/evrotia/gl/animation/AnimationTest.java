/*
 * Drives the GL animation classes directly with chosen frame times, with no clock, writing into
 * one shared GLTransformation and recording S, E and R for start, end and repeat callbacks. Each
 * animation gets linear timing and is initialized for a 100x100 view in a 400x200 parent, so
 * expected values follow from fraction = elapsed / duration. Listener calls reach the recorder
 * only when the main looper is idled. Matrix checks map points through the transformation's 4x4
 * column-major matrix with a perspective divide.
 */
package com.evrotia.gl.animation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.animation.LinearInterpolator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AnimationTest {
	private final GLTransformation t = new GLTransformation();
	private final StringBuilder calls = new StringBuilder();

	private Animation prepare(Animation a, long duration) {
		a.setDuration(duration);
		a.setInterpolator(new LinearInterpolator());
		a.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {
				calls.append('S');
			}

			public void onAnimationEnd(Animation animation) {
				calls.append('E');
			}

			public void onAnimationRepeat(Animation animation) {
				calls.append('R');
			}
		});
		// Resolves relative values against a 100x100 view in a parent 400 wide and 200 high.
		a.initialize(100, 100, 400, 200);
		return a;
	}

	/** Maps (x, y) as the canvas applies the matrix: x, y and w rows, then division. */
	private float[] map(float x, float y) {
		float[] m = t.getMatrix();
		// Column-major: m[0], m[4], m[12] give x and m[3], m[7], m[15] the w divisor; z is taken
		// as 0, so the z column plays no part.
		float w = m[3] * x + m[7] * y + m[15];
		return new float[] { (m[0] * x + m[4] * y + m[12]) / w, (m[1] * x + m[5] * y + m[13]) / w };
	}

	private void assertMaps(float x, float y, float ex, float ey) {
		float[] p = map(x, y);
		assertEquals(ex, p[0], 0.05F);
		assertEquals(ey, p[1], 0.05F);
	}

	@Test
	public void alphaFadesAndEndsOnceAfterOneMoreFrame() {
		Animation a = prepare(new AlphaAnimation(1, 0), 100);
		assertTrue(a.getTransformation(1000, t.clear()));
		// The first frame at 1000 starts the clock, so 1050 is half of the 100 ms and alpha 1 → 0
		// reads 0.5.
		assertTrue(a.getTransformation(1050, t.clear()));
		assertEquals(0.5F, t.getAlpha(), 1e-4);
		// An alpha animation alone leaves the matrix untouched.
		assertFalse(a.willChangeTransformationMatrix());
		// The last frame draws the end value and asks for one more frame; the next one stops.
		assertTrue(a.getTransformation(1100, t.clear()));
		assertEquals(0F, t.getAlpha(), 1e-4);
		assertFalse(a.getTransformation(1116, t.clear()));
		assertTrue(a.hasEnded());
		// No callback has run yet; idling the looper delivers start then end.
		assertEquals("", calls.toString());
		ShadowLooper.idleMainLooper();
		assertEquals("SE", calls.toString());
	}

	@Test
	public void translateMovesByTheResolvedOffsets() {
		Animation a = prepare(new TranslateAnimation(0, 40, 0, 20), 100);
		a.getTransformation(0, t);
		a.getTransformation(50, t);
		// At 50 of 100 ms the offsets (40, 20) are halved, so the origin maps to (20, 10).
		assertMaps(0, 0, 20, 10);
		// Self-relative x (view 100 wide), parent-relative y (parent 200 high).
		a = prepare(new TranslateAnimation(1, 0, 1, 1, 2, 0, 2, 0.5F), 100);
		a.getTransformation(0, t);
		a.getTransformation(100, t);
		// At the end x has moved 1 × 100 and y 0.5 × 200, so (10, 10) maps to (110, 110).
		assertMaps(10, 10, 110, 110);
	}

	@Test
	public void scaleKeepsThePivot() {
		Animation a = prepare(new ScaleAnimation(1, 3, 1, 3, 10, 10), 100);
		a.getTransformation(0, t);
		a.getTransformation(50, t);
		// Half-way the scale is 2 about pivot (10, 10): the pivot stays, and (0, 0) goes to 10 −
		// 2·10 = −10.
		assertMaps(10, 10, 10, 10);
		assertMaps(0, 0, -10, -10);
		a = prepare(new ScaleAnimation(0, 1, 0, 1, 1, 0.5F, 1, 0.5F), 100);
		a.getTransformation(0, t);
		// Pivot at half the view, (50, 50); at scale 0 every point collapses onto it, so (0, 100)
		// maps there.
		assertMaps(0, 100, 50, 50);
	}

	@Test
	public void rotate3DTurnsAboutTheAxisWithPerspective() {
		// The flip of the 4x1 cells: axis x through the middle row (y = -50 in y-up space).
		Animation a = prepare(new Rotate3DAnimation(0, 90, 0, -50, 0, 1, 0, 0), 100);
		a.getTransformation(0, t);
		// At angle 0 the origin maps to itself.
		assertMaps(0, 0, 0, 0);
		a.getTransformation(100, t);
		// The top edge comes towards the eye (z = 50) and shows wider than the bottom (z = -50).
		float near = 50 * 576F / (576 - 50);
		float far = 50 * 576F / (576 + 50);
		// After 90 degrees both edges fold onto the middle row, y 50, and each point's 50 px from
		// the centre column is scaled by 576/(576 ∓ 50) for its depth.
		assertMaps(0, 0, 50 - near, 50);
		assertMaps(0, 100, 50 - far, 50);
		// The five-value form turns about the view's centre.
		a = prepare(new Rotate3DAnimation(0, 180, 0, 0, 1), 100);
		a.getTransformation(0, t);
		a.getTransformation(100, t);
		// A half turn about the centre (50, 50) sends (0, 0) to the opposite corner (100, 100).
		assertMaps(0, 0, 100, 100);
	}

	@Test
	public void translate3DPushesTheViewAway() {
		Animation a = prepare(new Translate3DAnimation(0, 0, 0, 0, -576, 0), 100);
		a.getTransformation(0, t);
		// Starting 576 deep halves the view about its centre: (0, 0) → (25, 25) and (100, 100) →
		// (75, 75); at the end z is 0 again and points map to themselves.
		assertMaps(0, 0, 25, 25);
		assertMaps(100, 100, 75, 75);
		a.getTransformation(100, t);
		assertMaps(0, 0, 0, 0);
	}

	@Test
	public void setRunsChildrenTogetherWithItsDurationAndInterpolator() {
		AnimationSet set = new AnimationSet(true);
		Animation alpha = new AlphaAnimation(1, 0);
		alpha.setDuration(50);
		set.addAnimation(alpha);
		set.addAnimation(new TranslateAnimation(0, 100, 0, 0));
		prepare(set, 200);
		// The translate child makes the whole set change the matrix.
		assertTrue(set.willChangeTransformationMatrix());
		set.getTransformation(1000, t);
		assertTrue(set.getTransformation(1100, t));
		// The set's 200 ms and its interpolator override the alpha child's own 50 ms, so at 100 ms
		// both children are half-way: alpha 0.5 and x 50 of 100.
		assertEquals(0.5F, t.getAlpha(), 1e-4);
		assertMaps(0, 0, 50, 0);
		set.getTransformation(1200, t);
		// As with a single animation, the frame after the end returns false.
		assertFalse(set.getTransformation(1216, t));
		ShadowLooper.idleMainLooper();
		assertEquals("SE", calls.toString());
	}

	@Test
	public void interpolatorsByNumber() {
		// Number 0 is linear; 1 is below 0.5 at mid-time and 2 above it.
		assertEquals(0.25F, InterpolatorFactory.getInterpolator(0).getInterpolation(0.25F), 1e-6);
		assertTrue(InterpolatorFactory.getInterpolator(1).getInterpolation(0.5F) < 0.5F);
		assertTrue(InterpolatorFactory.getInterpolator(2).getInterpolation(0.5F) > 0.5F);
	}

	@Test
	public void startOffsetWaitsAndFillBeforeHoldsTheStartValue() {
		Animation a = prepare(new AlphaAnimation(0.2F, 1), 100);
		a.setStartOffset(100);
		t.setAlpha(0.9F);
		a.getTransformation(1000, t);
		// The frame at 1000 is inside the 100 ms start offset, yet fillBefore (the default here)
		// writes the start alpha 0.2 over the preset 0.9 and counts the animation as started.
		assertEquals(0.2F, t.getAlpha(), 1e-4);
		assertTrue(a.hasStarted());
		a.getTransformation(1150, t);
		// 1150 is 50 ms into the run: alpha 0.2 + 0.8 × 0.5 = 0.6.
		assertEquals(0.6F, t.getAlpha(), 1e-4);

		a = prepare(new AlphaAnimation(0.2F, 1), 100);
		a.setStartOffset(100);
		a.setFillBefore(false);
		t.setAlpha(0.9F);
		a.getTransformation(1000, t);
		// Without fillBefore a frame inside the offset leaves the preset 0.9 and does not start
		// the animation.
		assertEquals(0.9F, t.getAlpha(), 1e-4);
		assertFalse(a.hasStarted());
	}

	@Test
	public void repeatCountRunsAgainThenEnds() {
		Animation a = prepare(new AlphaAnimation(0, 1), 100);
		a.setRepeatCount(1);
		a.setRepeatMode(Animation.REVERSE);
		a.getTransformation(0, t);
		// The first pass ends at 100 but, with one repeat left, the animation goes on.
		assertTrue(a.getTransformation(100, t));
		assertFalse(a.hasEnded());
		a.getTransformation(110, t);
		a.getTransformation(135, t);
		// The repeat restarts timing at the next frame, 110, so 135 is 25 ms into a reversed pass:
		// alpha 1 − 0.25 = 0.75; 210 then ends it.
		assertEquals(0.75F, t.getAlpha(), 1e-4);
		a.getTransformation(210, t);
		assertTrue(a.hasEnded());
		ShadowLooper.idleMainLooper();
		// Start, one repeat, end.
		assertEquals("SRE", calls.toString());
	}

	@Test
	public void cancelEndsLaterAndNotAfterTheListenerIsRemoved() {
		Animation a = prepare(new AlphaAnimation(0, 1), 100);
		a.getTransformation(0, t);
		ShadowLooper.idleMainLooper();
		a.cancel();
		// cancel does not call the end callback at once; it arrives when the looper runs, and
		// later frames return false.
		assertEquals("S", calls.toString());
		ShadowLooper.idleMainLooper();
		assertEquals("SE", calls.toString());
		assertFalse(a.getTransformation(10, t));

		Animation b = prepare(new AlphaAnimation(0, 1), 100);
		b.getTransformation(0, t);
		b.cancel();
		b.setAnimationListener(null);
		ShadowLooper.idleMainLooper();
		// An end posted by cancel is not delivered once the listener is removed, so the record
		// stays at the earlier SE.
		assertEquals("SE", calls.toString());
	}

	@Test
	public void composeAndInverseRotateAndTranslate() {
		// As SwitchItemView turns its light texture about (0.5, 0.5).
		GLTransformation tmp = new GLTransformation();
		t.clear().setTranslate(0.5F, 0.5F, 0);
		t.compose(tmp.clear().setRotate(90));
		t.compose(tmp.clear().setTranslate(-0.5F, -0.5F, 0));
		// T(0.5, 0.5)·R(90)·T(−0.5, −0.5) turns about (0.5, 0.5): (1, 0) is (0.5, −0.5) from the
		// centre, which rotates to (0.5, 0.5), giving (1, 1).
		assertMaps(1, 0, 1, 1);
		float[] v = { 1, 1, 0, 1 };
		// Undoing only rotation and translation sends (1, 1) back to (1, 0).
		t.inverseRotateAndTranslateVector(v, 0, v, 0, 1);
		assertEquals(1F, v[0], 1e-5);
		assertEquals(0F, v[1], 1e-5);
	}
}
