/*
 * Holds child animations, copies the set's explicitly set values onto them when initialized, and
 * each frame advances every child and multiplies their results into one transformation. Start
 * time, reset and cancel are passed down to every child. The set's started and ended state is read
 * back from the children, and the frame result is whether any child still needs frames.
 */
package com.evrotia.gl.animation;

import android.view.animation.AccelerateDecelerateInterpolator;

import java.util.ArrayList;

/**
 * Runs its animations together and composes their transformations. A duration, start offset,
 * fill or repeat mode set on the set, and with shareInterpolator its interpolator, are given to
 * every child when the set is initialized; otherwise each child keeps its own. The set's listener
 * hears the first child start and the last child end.
 */
public class AnimationSet extends Animation {
	private final boolean shareInterpolator;
	private final ArrayList<Animation> animations = new ArrayList<Animation>();
	private final GLTransformation temp = new GLTransformation();
	/**
	 * Each of these flags records that the matching setter was called on the set, so initialize
	 * copies only those values to the children.
	 */
	private boolean durationSet;
	private boolean startOffsetSet;
	private boolean fillAfterSet;
	private boolean fillBeforeSet;
	private boolean repeatModeSet;
	private long[] storedOffsets;

	public AnimationSet(boolean shareInterpolator) {
		this.shareInterpolator = shareInterpolator;
	}

	public void addAnimation(Animation a) {
		this.animations.add(a);
		if (!this.durationSet) {
			// Without an explicit duration, the set lasts until its latest child ends: two 200 ms
			// children with offsets 0 and 200 give 400 ms.
			this.duration = Math.max(this.duration, a.getStartOffset() + a.getDuration());
		}
	}

	@Override
	public void setDuration(long duration) {
		this.durationSet = true;
		super.setDuration(duration);
	}

	@Override
	public void setStartOffset(long startOffset) {
		this.startOffsetSet = true;
		super.setStartOffset(startOffset);
	}

	@Override
	public void setFillAfter(boolean fillAfter) {
		this.fillAfterSet = true;
		super.setFillAfter(fillAfter);
	}

	@Override
	public void setFillBefore(boolean fillBefore) {
		this.fillBeforeSet = true;
		super.setFillBefore(fillBefore);
	}

	@Override
	public void setRepeatMode(int repeatMode) {
		this.repeatModeSet = true;
		super.setRepeatMode(repeatMode);
	}

	@Override
	public void setStartTime(long startTimeMillis) {
		super.setStartTime(startTimeMillis);
		for (Animation a : this.animations) {
			a.setStartTime(startTimeMillis);
		}
	}

	@Override
	public void initialize(int width, int height, int parentWidth, int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		if (this.shareInterpolator && this.interpolator == null) {
			this.interpolator = new AccelerateDecelerateInterpolator();
		}
		int count = this.animations.size();
		// Each child's own offset is captured once, so a second initialize adds the set's offset
		// to the same base: a child at 100 with the set at 50 gets 150 every time, not 200.
		if (this.startOffsetSet && (this.storedOffsets == null || this.storedOffsets.length != count)) {
			this.storedOffsets = new long[count];
			for (int i = 0; i < count; i++) {
				this.storedOffsets[i] = this.animations.get(i).getStartOffset();
			}
		}
		for (int i = 0; i < count; i++) {
			Animation a = this.animations.get(i);
			if (this.durationSet) {
				a.setDuration(this.duration);
			}
			if (this.startOffsetSet) {
				a.setStartOffset(this.storedOffsets[i] + this.startOffset);
			}
			if (this.fillAfterSet) {
				a.setFillAfter(this.fillAfter);
			}
			if (this.fillBeforeSet) {
				a.setFillBefore(this.fillBefore);
			}
			if (this.repeatModeSet) {
				a.setRepeatMode(this.repeatMode);
			}
			if (this.shareInterpolator) {
				a.setInterpolator(this.interpolator);
			}
			// Each child is initialized after its values are copied; Animation.initialize resets
			// only timing state, so the copied values stay.
			a.initialize(width, height, parentWidth, parentHeight);
		}
	}

	@Override
	public void reset() {
		super.reset();
		for (Animation a : this.animations) {
			a.reset();
		}
	}

	@Override
	public void cancel() {
		super.cancel();
		for (Animation a : this.animations) {
			a.cancel();
		}
	}

	/**
	 * Composes the children's transformations, the first child's applied last.
	 */
	@Override
	public boolean getTransformation(long currentTime, GLTransformation t) {
		boolean more = false;
		boolean started = false;
		boolean ended = true;
		t.clear();
		// Iterating from the last child and composing each one onto t leaves t = last x ... x
		// first, so the first child's matrix acts on a point before the others.
		for (int i = this.animations.size() - 1; i >= 0; i--) {
			Animation a = this.animations.get(i);
			this.temp.clear();
			// The child's call comes before the ||, so every child is advanced each frame even
			// after another has asked for more.
			more = a.getTransformation(currentTime, this.temp) || more;
			t.compose(this.temp);
			started = started || a.hasStarted();
			// The set counts as started once any child has started, and as ended only when all
			// children have ended.
			ended = a.hasEnded() && ended;
		}
		if (started && !this.started) {
			this.started = true;
			fireAnimationStart();
		}
		if (ended && !this.ended) {
			this.ended = true;
			fireAnimationEnd();
		}
		return more;
	}

	@Override
	public boolean willChangeTransformationMatrix() {
		for (Animation a : this.animations) {
			if (a.willChangeTransformationMatrix()) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean willChangeBounds() {
		for (Animation a : this.animations) {
			if (a.willChangeBounds()) {
				return true;
			}
		}
		return false;
	}
}
