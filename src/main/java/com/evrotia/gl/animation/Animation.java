package com.evrotia.gl.animation;

import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

/**
 * Base of the GL animations. GLViewGroup initializes it on the child's first frame and calls
 * getTransformation(drawingTime, t) each frame; that call keeps the timing (start time, start
 * offset, duration, repeats, fill before) and fires the listener. Listener callbacks are posted
 * to the main looper, so a listener can start or clear animations safely, and cancel() never
 * ends synchronously.
 */
public abstract class Animation {
	public static final int INFINITE = -1;
	public static final int RESTART = 1;
	public static final int REVERSE = 2;
	public static final int START_ON_FIRST_FRAME = -1;
	public static final int ABSOLUTE = 0;
	public static final int RELATIVE_TO_SELF = 1;
	public static final int RELATIVE_TO_PARENT = 2;

	/**
	 * Callbacks at the start, each repeat and the end of an animation.
	 */
	public static interface AnimationListener {
		void onAnimationStart(Animation animation);

		void onAnimationEnd(Animation animation);

		void onAnimationRepeat(Animation animation);
	}

	long startTime = START_ON_FIRST_FRAME;
	long startOffset;
	long duration;
	int repeatCount;
	int repeated;
	int repeatMode = RESTART;
	Interpolator interpolator;
	AnimationListener listener;
	private Handler listenerHandler;
	boolean fillBefore = true;
	boolean fillAfter;
	boolean started;
	boolean ended;
	boolean initialized;
	private boolean cycleFlip;
	private boolean more = true;
	private boolean oneMoreTime = true;
	private final RectF previousRegion = new RectF();

	private final Runnable onStart = new Runnable() {
		public void run() {
			if (listener != null) {
				listener.onAnimationStart(Animation.this);
			}
		}
	};
	private final Runnable onRepeat = new Runnable() {
		public void run() {
			if (listener != null) {
				listener.onAnimationRepeat(Animation.this);
			}
		}
	};
	private final Runnable onEnd = new Runnable() {
		public void run() {
			if (listener != null) {
				listener.onAnimationEnd(Animation.this);
			}
		}
	};

	public void reset() {
		this.initialized = false;
		this.cycleFlip = false;
		this.repeated = 0;
		this.more = true;
		this.oneMoreTime = true;
		this.started = false;
		this.ended = false;
		this.startTime = START_ON_FIRST_FRAME;
	}

	/**
	 * Ends the animation at the next frame. onAnimationEnd is posted, and read from the listener
	 * set when it runs, so a listener removed right after cancel() is not called.
	 */
	public void cancel() {
		if (this.started && !this.ended) {
			this.ended = true;
			fireAnimationEnd();
		}
		this.startTime = Long.MIN_VALUE;
		this.more = false;
		this.oneMoreTime = false;
	}

	boolean isCanceled() {
		return this.startTime == Long.MIN_VALUE;
	}

	public boolean isInitialized() {
		return this.initialized;
	}

	/**
	 * Called with the size of the view and of its parent before the first frame.
	 */
	public void initialize(int width, int height, int parentWidth, int parentHeight) {
		reset();
		this.initialized = true;
	}

	public void setInterpolator(Interpolator interpolator) {
		this.interpolator = interpolator;
	}

	public Interpolator getInterpolator() {
		return this.interpolator;
	}

	public void setStartOffset(long startOffset) {
		this.startOffset = startOffset;
	}

	public long getStartOffset() {
		return this.startOffset;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	public long getDuration() {
		return this.duration;
	}

	public void setStartTime(long startTimeMillis) {
		this.startTime = startTimeMillis;
		this.started = false;
		this.ended = false;
		this.cycleFlip = false;
		this.repeated = 0;
		this.more = true;
	}

	/**
	 * RESTART or REVERSE, used when the repeat count is above zero or INFINITE.
	 */
	public void setRepeatMode(int repeatMode) {
		this.repeatMode = repeatMode;
	}

	/**
	 * Number of times the animation runs again after the first run; INFINITE repeats forever.
	 */
	public void setRepeatCount(int repeatCount) {
		if (repeatCount < 0) {
			repeatCount = INFINITE;
		}
		this.repeatCount = repeatCount;
	}

	/**
	 * With true (the default) the start values apply during the start offset; with false nothing
	 * is applied until the offset has passed.
	 */
	public void setFillBefore(boolean fillBefore) {
		this.fillBefore = fillBefore;
	}

	/**
	 * With true the view keeps the animation, and so its end values, after it ends.
	 */
	public void setFillAfter(boolean fillAfter) {
		this.fillAfter = fillAfter;
	}

	public boolean getFillAfter() {
		return this.fillAfter;
	}

	/**
	 * null removes the listener.
	 */
	public void setAnimationListener(AnimationListener listener) {
		this.listener = listener;
	}

	public boolean willChangeTransformationMatrix() {
		return true;
	}

	public boolean willChangeBounds() {
		return true;
	}

	public boolean hasStarted() {
		return this.started;
	}

	public boolean hasEnded() {
		return this.ended;
	}

	/**
	 * Puts the values at currentTime into outTransformation and returns whether more frames are
	 * needed. One more frame is asked for after the animation ends, so its end values are drawn.
	 */
	public boolean getTransformation(long currentTime, GLTransformation outTransformation) {
		if (this.startTime == START_ON_FIRST_FRAME) {
			this.startTime = currentTime;
		}
		float normalizedTime;
		if (this.duration != 0) {
			normalizedTime = (float) (currentTime - (this.startTime + this.startOffset)) / (float) this.duration;
		}
		else {
			normalizedTime = currentTime < this.startTime + this.startOffset ? -1.0F : 1.0F;
		}
		boolean expired = normalizedTime >= 1.0F || isCanceled();
		this.more = !expired;
		if (normalizedTime >= 0.0F || this.fillBefore) {
			if (!this.started) {
				this.started = true;
				fireAnimationStart();
			}
			normalizedTime = Math.max(Math.min(normalizedTime, 1.0F), 0.0F);
			if (this.cycleFlip) {
				normalizedTime = 1.0F - normalizedTime;
			}
			applyTransformation(getInterpolation(normalizedTime), outTransformation);
		}
		if (expired) {
			if (this.repeatCount == this.repeated || isCanceled()) {
				if (!this.ended) {
					this.ended = true;
					fireAnimationEnd();
				}
			}
			else {
				if (this.repeatCount > 0) {
					this.repeated++;
				}
				if (this.repeatMode == REVERSE) {
					this.cycleFlip = !this.cycleFlip;
				}
				this.startTime = START_ON_FIRST_FRAME;
				this.more = true;
				fireAnimationRepeat();
			}
		}
		if (!this.more && this.oneMoreTime) {
			this.oneMoreTime = false;
			return true;
		}
		return this.more;
	}

	float getInterpolation(float normalizedTime) {
		if (this.interpolator == null) {
			this.interpolator = new AccelerateDecelerateInterpolator();
		}
		return this.interpolator.getInterpolation(normalizedTime);
	}

	/**
	 * Sets t for the interpolated time (0 at the start, 1 at the end). The matrix animations are
	 * always given a GLTransformation.
	 */
	protected void applyTransformation(float interpolatedTime, Transformation t) {
	}

	/**
	 * Resolves a value of type ABSOLUTE, RELATIVE_TO_SELF or RELATIVE_TO_PARENT into pixels.
	 */
	protected float resolveSize(int type, float value, int size, int parentSize) {
		switch (type) {
			case RELATIVE_TO_SELF:
				return size * value;
			case RELATIVE_TO_PARENT:
				return parentSize * value;
			default:
				return value;
		}
	}

	public void initializeInvalidateRegion(int left, int top, int right, int bottom) {
		this.previousRegion.set(left, top, right, bottom);
		this.previousRegion.inset(-1.0F, -1.0F);
	}

	/**
	 * The area to redraw, in the child's coordinates: the bounds mapped by this frame's matrix,
	 * joined with the previous frame's. transformation is left as it is.
	 */
	public void getInvalidateRegion(int left, int top, int right, int bottom, RectF invalidate, GLTransformation transformation) {
		invalidate.set(left, top, right, bottom);
		transformation.mapRect(invalidate);
		invalidate.inset(-1.0F, -1.0F);
		float l = invalidate.left, t = invalidate.top, r = invalidate.right, b = invalidate.bottom;
		invalidate.union(this.previousRegion);
		this.previousRegion.set(l, t, r, b);
	}

	void fireAnimationStart() {
		post(this.onStart);
	}

	void fireAnimationRepeat() {
		post(this.onRepeat);
	}

	void fireAnimationEnd() {
		post(this.onEnd);
	}

	private void post(Runnable r) {
		if (this.listener == null) {
			return;
		}
		Handler handler = this.listenerHandler;
		if (handler == null) {
			handler = new Handler(Looper.getMainLooper());
			this.listenerHandler = handler;
		}
		handler.post(r);
	}
}
