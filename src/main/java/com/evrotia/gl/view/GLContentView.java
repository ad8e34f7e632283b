package com.evrotia.gl.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;

import com.evrotia.gl.state.GLCanvas;
import com.evrotia.gl.state.GLTaskScheduler;
import com.evrotia.gl.state.TextureManager;

/**
 * The Android view that hosts a tree of GL views. It measures and lays out the tree, draws a frame
 * through a GLCanvas whenever a GL view invalidates (and on every frame while something animates),
 * and hands it the touches. The GL tree hangs below a frame layout of its own, so the content view's
 * own animation is run like any child's.
 */
public class GLContentView extends View implements GLViewParent {
	private static long currentFrameTime;
	private static long drawnFrameTime;

	/** Set by the invalidation walk when a view asks for the next animation frame. */
	public boolean animating;

	private final boolean translucent;
	private final WindowHost windowHost = new WindowHost();
	private final GLFrameLayout rootGroup;
	private GLView contentView;
	private ViewGroup hostViewGroup;
	private boolean inDraw;
	private boolean frameRequested;

	public GLContentView(Context context) {
		this(context, false);
	}

	/**
	 * @param translucent false fills each frame black before the tree draws; true leaves what is
	 *        behind the view showing
	 */
	public GLContentView(Context context, boolean translucent) {
		super(context);
		this.translucent = translucent;
		windowHost.contentView = this;
		windowHost.handler = new Handler(Looper.getMainLooper());
		rootGroup = new GLFrameLayout(context);
		rootGroup.assignParent(this);
	}

	public static long getCurrentFrameTime() {
		return currentFrameTime;
	}

	public static long getDrawnFrameTime() {
		return drawnFrameTime;
	}

	/** Shows this GL view, filling the content view. */
	public void setContentView(GLView view) {
		rootGroup.removeAllViews();
		contentView = view;
		if (view != null) {
			rootGroup.addView(view, new GLFrameLayout.LayoutParams(GLFrameLayout.LayoutParams.MATCH_PARENT,
					GLFrameLayout.LayoutParams.MATCH_PARENT));
		}
		requestLayout();
		invalidate();
	}

	public GLView getContentView() {
		return contentView;
	}

	/** The Android view group that GLViewWrapper puts its wrapped views in. */
	public void setHostViewGroup(ViewGroup host) {
		hostViewGroup = host;
	}

	public ViewGroup getHostViewGroup() {
		return hostViewGroup;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		TextureManager.getInstance().initResources(getResources());
		rootGroup.dispatchAttachInfo(windowHost, 0);
	}

	@Override
	protected void onDetachedFromWindow() {
		rootGroup.dispatchDetachedFromWindow();
		GLTaskScheduler.cancelAll();
		// The GL context goes with the window: textures made in it are stale from here on.
		TextureManager.getInstance().invalidate();
		TextureManager.releaseAll();
		super.onDetachedFromWindow();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		rootGroup.measure(widthMeasureSpec, heightMeasureSpec);
		setMeasuredDimension(rootGroup.getMeasuredWidth(), rootGroup.getMeasuredHeight());
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		rootGroup.layout(0, 0, right - left, bottom - top);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		currentFrameTime = AnimationUtils.currentAnimationTimeMillis();
		if (rootGroup.isLayoutRequested()) {
			// A GL view asked for layout after the host's pass; it is served before drawing.
			rootGroup.measure(View.MeasureSpec.makeMeasureSpec(getWidth(), View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(getHeight(), View.MeasureSpec.EXACTLY));
			rootGroup.layout(0, 0, getWidth(), getHeight());
		}
		if (!translucent) {
			canvas.drawColor(Color.BLACK);
		}
		animating = false;
		frameRequested = false;
		inDraw = true;
		try {
			rootGroup.draw(new GLCanvas(canvas));
		} finally {
			inDraw = false;
		}
		drawnFrameTime = currentFrameTime;
		GLTaskScheduler.markFrame();
		if (animating || frameRequested || GLTaskScheduler.hasPending()) {
			postInvalidateOnAnimation();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		windowHost.lastEventTime = event.getEventTime();
		windowHost.touchX = (int) event.getX();
		windowHost.touchY = (int) event.getY();
		return rootGroup.dispatchTouchEvent(event);
	}

	/** Ends the invalidation walk: the next frame redraws the tree. */
	private void scheduleFrame() {
		if (inDraw) {
			frameRequested = true;
		} else {
			invalidate();
		}
	}

	@Override
	public void invalidateChild(GLView child, Rect dirty) {
		scheduleFrame();
	}

	@Override
	public GLViewParent invalidateChildInParent(int[] location, Rect dirty) {
		scheduleFrame();
		return null;
	}

	@Override
	public void addChild(GLView child) {
		setContentView(child);
	}

	@Override
	public void removeChild(GLView child) {
		if (child == contentView) {
			setContentView(null);
		}
	}

	@Override
	public boolean hasChild(GLView child) {
		return child == rootGroup;
	}

	@Override
	public void bringChildToFront(GLView child) {
	}

	@Override
	public void requestChildFocus(GLView child, GLView focused) {
	}

	@Override
	public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
	}

	@Override
	public GLViewParent getParentWrapper() {
		return null;
	}

	@Override
	public boolean showContextMenuForChild(GLView child) {
		return false;
	}

	@Override
	public void clearChildFocus(GLView child) {
	}

	@Override
	public void focusableViewAvailable(GLView child) {
	}

	@Override
	public void childDrawableStateChanged(GLView child) {
	}
}
