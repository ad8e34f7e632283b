package com.go.launchershell.glwidget.scroller;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

/**
 * Group of full-size pages side by side, scrolled one page at a time by a finger (drag, fling, snap) or
 * by gotoScreen. When circular, the first page follows the last one and the last precedes the first.
 */
public class WeatherDetailScrollGroup extends ViewGroup implements Runnable {

	private static final int SNAP_DURATION = 400;
	private static final int FRAME_DELAY = 16;
	private static final int FLING_VELOCITY = 500;

	private final Scroller scroller;
	private final int touchSlop;
	private VelocityTracker velocityTracker;
	private ScreenScrollListener listener;

	private boolean circular;
	private int currentScreen;
	private int targetScreen;
	private boolean scrolling;
	private boolean dragging;
	private float lastX;
	private float downX;

	public WeatherDetailScrollGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context, new DecelerateInterpolator());
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setCircular(boolean circular) {
		this.circular = circular;
	}

	public void setScrollListener(ScreenScrollListener listener) {
		this.listener = listener;
	}

	/**
	 * Keeps the current screen among the pages the group now holds and shows it.
	 */
	public void refreshScreens() {
		currentScreen = Math.max(0, Math.min(currentScreen, getChildCount() - 1));
		scrollTo(currentScreen * getWidth(), 0);
		requestLayout();
		invalidate();
	}

	/**
	 * Slides to the given screen; past either end it wraps when circular and stops at the end otherwise.
	 */
	public void gotoScreen(int screen) {
		if (!scrolling) {
			scrolling = true;
			if (listener != null) {
				listener.onScrollStart(this, currentScreen);
			}
		}
		snapTo(screen);
	}

	private void snapTo(int screen) {
		int last = getChildCount() - 1;
		targetScreen = circular && last > 0 ? Math.max(-1, Math.min(screen, last + 1))
				: Math.max(0, Math.min(screen, last));
		int dx = targetScreen * getWidth() - getScrollX();
		scroller.startScroll(getScrollX(), 0, dx, 0, SNAP_DURATION);
		removeCallbacks(this);
		post(this);
	}

	/** One animation frame of a snap; the last one settles the screen and tells the listener. */
	@Override
	public void run() {
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), 0);
			postDelayed(this, FRAME_DELAY);
			return;
		}
		int count = getChildCount();
		int screen = count > 0 ? (targetScreen + count) % count : 0;
		scrollTo(screen * getWidth(), 0);
		scrolling = false;
		boolean changed = screen != currentScreen;
		currentScreen = screen;
		if (listener != null) {
			if (changed) {
				listener.onScreenChanged(this, screen);
			}
			listener.onScrollFinish(this, screen);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
		setMeasuredDimension(width, height);
		int childWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		int childHeight = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(childWidth, childHeight);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).layout(i * width, 0, (i + 1) * width, b - t);
		}
		if (changed && !scrolling) {
			scrollTo(currentScreen * width, 0);
		}
	}

	/** When circular, also draws the page that wraps in beside the first or the last one. */
	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		int count = getChildCount();
		int span = count * getWidth();
		if (!circular || count < 2) {
			return;
		}
		if (getScrollX() < 0) {
			drawWrapped(canvas, getChildAt(count - 1), -span);
		} else if (getScrollX() > span - getWidth()) {
			drawWrapped(canvas, getChildAt(0), span);
		}
	}

	private void drawWrapped(Canvas canvas, View page, int offset) {
		canvas.save();
		canvas.translate(offset, 0);
		drawChild(canvas, page, getDrawingTime());
		canvas.restore();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			boolean running = !scroller.isFinished();
			startTouch(ev);
			return running;
		case MotionEvent.ACTION_MOVE:
			return Math.abs(ev.getX() - downX) > touchSlop;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// a page took the whole touch: settle back so the scroll finishes
			snapTo(currentScreen);
			break;
		}
		return false;
	}

	/** The finger holds the pages: a running snap stops and the scroll starts, until the finger lifts. */
	private void startTouch(MotionEvent ev) {
		downX = lastX = ev.getX();
		dragging = false;
		scroller.abortAnimation();
		removeCallbacks(this);
		if (!scrolling) {
			scrolling = true;
			if (listener != null) {
				listener.onScrollStart(this, currentScreen);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(ev);
		int width = getWidth();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startTouch(ev);
			break;
		case MotionEvent.ACTION_MOVE:
			dragging = dragging || Math.abs(ev.getX() - downX) > touchSlop;
			if (dragging) {
				int min = circular ? -width : 0;
				int max = (getChildCount() - (circular ? 0 : 1)) * width;
				int x = getScrollX() + (int) (lastX - ev.getX());
				scrollTo(Math.max(min, Math.min(x, max)), 0);
			}
			lastX = ev.getX();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			velocityTracker.computeCurrentVelocity(1000);
			float velocity = velocityTracker.getXVelocity();
			velocityTracker.recycle();
			velocityTracker = null;
			int nearest = width > 0 ? Math.round(getScrollX() / (float) width) : currentScreen;
			if (velocity > FLING_VELOCITY && nearest >= currentScreen) {
				nearest = currentScreen - 1;
			} else if (velocity < -FLING_VELOCITY && nearest <= currentScreen) {
				nearest = currentScreen + 1;
			}
			snapTo(nearest);
			break;
		}
		return true;
	}
}
