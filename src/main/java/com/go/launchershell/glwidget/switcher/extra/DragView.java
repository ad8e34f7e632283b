/*
 * A GL overlay that animates dragging one SimpleSwitchView onto another and passes the outcome to
 * a LayoutController. startDrag makes the overlay visible and places a source mark and a
 * background around the source. Touch moves update dragX/dragY and call moveSelection. On release,
 * findTargetView picks a target, and dropOnView or cancelDrag then calls beginFinish. From that
 * point, dispatchDraw advances updateAnimation on each frame until progress reaches 1.
 * completeDrag then calls swapViews, and endDrag hides the overlay. hitResult, dragX/dragY,
 * originX/originY and deltaX/deltaY are shared across these stages.
 */
package com.go.launchershell.glwidget.switcher.extra;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.view.MotionEvent;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

import com.evrotia.gl.animation.Animation;
import com.evrotia.gl.animation.ScaleAnimation;
import com.evrotia.gl.state.GLCanvas;
import com.evrotia.gl.state.NinePatchGLDrawable;
import com.evrotia.gl.view.GLFrameLayout;
import com.evrotia.gl.view.GLView;
import com.go.launchershell.glwidget.switcher.SimpleSwitchView;
import com.elrilia.nextlauncher.widget.switcher.R;

public class DragView extends GLFrameLayout {

	/**
	 * Set by beginFinish and cleared by completeDrag. While it is true, touches are consumed
	 * without being handled, and each draw advances the finish animation.
	 */
	boolean finishing;
	
	float animProgress;
	
	/**
	 * One-element out parameter that listener.findTargetView fills. A value of 1 makes both views
	 * run the swap calls. A value of 2 makes only the source run them.
	 */
	private int [] hitResult = new int[1];
	private SimpleSwitchView sourceView;
	private SimpleSwitchView targetView;
	private boolean dragging;
	private boolean ended;
	private int lastTouchX;
	private int lastTouchY;
	private int srcWidth;
	private int srcHeight;
	private Rect bounds;
	private LayoutController listener;
	private final int [] location = new int[2];
	private Rect tempRect = new Rect();
	private int deltaX;
	private int deltaY;
	int dragX;
	int dragY;
	private float offsetX;
	private float offsetY;
	private OffsetFrameLayout background;
	private float rotation = 0f;
	int originX;
	int originY;
	private int dropResult;
	
	private NinePatchGLDrawable lineDrawable;
	private FadingImageView sourceMark;
	/**
	 * Distance from the start position to where the finish animation begins. beginFinish sets it,
	 * and it shrinks to zero as easedProgress goes from 0 to 1.
	 */
	private long animDeltaX = -1000000L;
	private long animDeltaY = -1000000L;
	private long animStartTime;
	private float easedProgress;
	private boolean notified;
	boolean accepted;
	private Rect targetRect;
	int startX;
	int startY;
	static final Interpolator interpolator = new AccelerateDecelerateInterpolator();
	private int initialLeft;
	private int initialTop;

	public boolean isFinishing() {
		return finishing;
	}

	public DragView(Context context) {
		super(context);
		bounds = new Rect();
		dragging = false;
		ended = false;
		// Integer.MIN_VALUE is the sentinel for no previous touch. The first move after it only
		// records a position and does not move the drag.
		lastTouchX = Integer.MIN_VALUE;
		
		// Stays hidden until startDrag. endDrag hides it again.
		setVisibility(INVISIBLE);
		sourceMark = new FadingImageView(this,context);
		sourceMark.setBackgroundResource(R.drawable.drag_src_mark);
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		addView(sourceMark,lp);
		

		background = new OffsetFrameLayout(this,context);
		lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		
		addView(background,lp);
		
		NinePatchDrawable line = (NinePatchDrawable)getResources().getDrawable(R.drawable.drag_line);
		lineDrawable = new NinePatchGLDrawable(line);
		
	}
	
	/**
	 * Calls made while a drag is active are ignored. A null argument, or either view having no
	 * visible area, throws IllegalArgumentException after the flags are reset, so a later call can
	 * start again.
	 */
	public void startDrag(LayoutController controller, SimpleSwitchView view, int pendingOffsetX) {
		if (!dragging) {
			dragging = true;
			ended = false;
			if (controller == null || view == null) {
				dragging = false;
				ended = true;
				throw new IllegalArgumentException("DragView.startDrag: Argument(s) is null!");
			}
			sourceView = view;
			// This view's own global rect is read first, because tempRect is reused for the
			// source. dragX/dragY are the source position relative to this view. For example,
			// overlay at (0,100) and source at (40,300) give dragX 40 and dragY 200.
			boolean hasArea = getGlobalVisibleRect(tempRect);
			initialLeft = tempRect.left;
			initialTop = tempRect.top;
			boolean hasDragViewArea = sourceView.getGlobalVisibleRect(tempRect);
			if (!hasArea || !hasDragViewArea) {
				dragging = false;
				ended = true;
				sourceView = null;
				throw new IllegalArgumentException("DragView.startDrag: this or view has no area hasArea:" + hasArea
						+ " hasDragViewArea:" + hasDragViewArea);
			}
			lastTouchX = Integer.MIN_VALUE;
			listener = controller;

			setVisibility(VISIBLE);
			dragX = startX = tempRect.left - initialLeft;
			dragY = startY = tempRect.top - initialTop;
			
			srcWidth = sourceView.getWidth();
			srcHeight = sourceView.getHeight();
			originX = dragX;
			originY = dragY;
			// The mark is a 120dp square centred on the source, enlarged by a 2dp stroke on each
			// side and shifted left by pendingOffsetX. At density 2 that is 240px with a 4px stroke.
			int dimen = 120;
			float density = getResources().getDisplayMetrics().density;
			int strokeWidth = (int)(2 * density);
			int width = (int) (dimen * density);
			int height = (int) (dimen * density);
			int startX = dragX - pendingOffsetX - (width - srcWidth)/2 - strokeWidth;
			int startY = dragY - (height - srcHeight)/2 - strokeWidth;
			int endX = startX + width + 2 * strokeWidth;
			int endY = startY + height + 2 * strokeWidth;
			sourceMark.layout(startX, startY, endX, endY);
			sourceMark.setVisibility(VISIBLE);

			Resources res = getResources();
			Drawable drawable = res.getDrawable(R.drawable.drag_bg_mark);
			
			int bgWidth = drawable.getIntrinsicWidth();
			int bgHeight = drawable.getIntrinsicHeight();
			// Centres the background on the source. For example, a background 200 wide over a
			// source 120 wide starts 40 left of dragX.
			int left = dragX - (bgWidth - srcWidth) / 2;
			int top = dragY - (bgHeight - srcHeight) / 2;
			
			int right = left + bgWidth;
			int bottom = top + bgHeight;
			
			background.layout(left, top, right, bottom);
			
			offsetX = srcWidth * 0.25f * 0.5f + 1;
			offsetY = srcHeight * 0.25f * 0.5f + 1;
			bounds.set((int) (tempRect.left * 1.25f + offsetX), (int) (tempRect.top * 1.25f + offsetY),
					(int) (tempRect.right * 1.25f + offsetX), (int) (tempRect.bottom * 1.25f + offsetY));
			// Grows the mark from nothing to full size about its centre over 250.
			Animation an = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			an.setDuration(250);
			an.setFillAfter(true);
			an.setInterpolator(interpolator);
			sourceMark.startAnimation(an);
			animProgress = 0f;
		}
	}
	
	public void endDrag(boolean accepted) {
		if (this.sourceView != null) {
			if (!accepted) {
				this.sourceView.setVisibility(VISIBLE);
			}
			this.sourceView = null;
		}
		if (this.targetView != null) {
			this.targetView = null;
		}

		setVisibility(INVISIBLE);
		listener = null;
		lastTouchX = Integer.MIN_VALUE;
		dragging = false;
	}
	
	public boolean hasSourceView() {
		return sourceView != null;
	}
	
	/**
	 * Returns true while finishing, or for a move with several pointers. Every other handled event
	 * returns false.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean ret = true;
		if (!finishing) {
			int x = (int) event.getX();
			int y = (int) event.getY();
			switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				break;
			case MotionEvent.ACTION_MOVE:
				int index = 0;
				int count = event.getPointerCount();
				if (count > 1) {
					lastTouchX = x;
					lastTouchY = y;
					return ret;
				}
				// On the first move after a start or reset, the position is only recorded. The
				// oldest historical sample is used when there is more than one. Later moves centre
				// the drag on the finger: for example, x 300 with srcWidth 120 gives dragX 240.
				if (lastTouchX == Integer.MIN_VALUE) {
					int historySize = event.getHistorySize();
					if (historySize > 1) {
						x = (int) event.getHistoricalX(index);
						y = (int) event.getHistoricalY(index);
					}
				} else {
					dragX = (int) (x - srcWidth * 0.5f);
					dragY = (int) (y - srcHeight * 0.5f);
					invalidate();
					if (listener != null) {
						listener.moveSelection(x, y);
					}
				}
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				break;
			case MotionEvent.ACTION_POINTER_UP:
				count = event.getPointerCount();
				if (count != 2) {
					break;
				}
				// With two pointers, the one that stays is the other of indexes 0 and 1. If index
				// 0 lifts, pointer 1 drives the drag.
				index = (event.getActionIndex() + 1) % 2;
				x = (int) event.getX(index);
				y = (int) event.getY(index);
				dragX = (int) (x - srcWidth * 0.5f);
				dragY = (int) (y - srcHeight * 0.5f);
				invalidate();
				if (listener != null) {
					listener.moveSelection(x, y);
				}
				break;
			case MotionEvent.ACTION_UP:
				// ended blocks a second drop within the same drag. Releasing over nothing, or over
				// the source itself, cancels instead.
				if (listener != null && !ended) {
					ended = true;
					listener.moveSelection(x, y);
					GLView view = listener.findTargetView(x, y, location, srcWidth, srcHeight, hitResult);
					if (view != null && view != sourceView) {
						dropOnView(view, location);
					} else {
						cancelDrag(false, null);
					}
				}
				break;
			case MotionEvent.ACTION_CANCEL:
				cancelDrag(false, null);
				if(listener != null) {
					listener.reset();
				}
				break;
			default:
				ret = false;
				break;
			}
			lastTouchX = x;
			lastTouchY = y;
			ret = false;
		}
		return ret;
	}

	@Override
	protected void dispatchDraw(GLCanvas canvas) {
		if (sourceView == null) {
			return;
		}
		if (finishing) {
			updateAnimation();
		}

		// Measures from the centre of the original slot to the centre of the current drag. The
		// line's length is that distance, and its width is capped at the drawable's intrinsic
		// width. rotation is the angle between the two centres minus 90 degrees.
		float ssx = originX + srcWidth * 0.5f;
		float ssy = originY + srcHeight * 0.5f;
		float msx = dragX + srcWidth * 0.5f;
		float msy = dragY + srcHeight * 0.5f;
		rotation = (float) Math.toDegrees(Math.atan2(msy - ssy, msx - ssx)) - 90;
		
		float distance = (float) Math.hypot(msy - ssy, msx - ssx);
		float dis = Math.min(distance, lineDrawable.getIntrinsicWidth());
		canvas.save();
		
		float [] points = {-dis*0.5f, -0f, 0, -dis*0.5f, -distance, 0, dis*0.5f, -0f, 0};
		lineDrawable.setBounds3D(points, 0, 3, 6, false, true);
		
		canvas.translate(ssx, ssy);
		canvas.rotate(rotation);
		lineDrawable.draw(canvas);
		canvas.restore();
		
		super.dispatchDraw(canvas);
	}
	
	/**
	 * Copies targetRect, because dropOnView passes the reused tempRect. When accepted, the
	 * animation runs from the start towards the target. When rejected, it runs from the current
	 * drag position back to the start. The parent of sourceView must be an EditItemView when
	 * accepted.
	 */
	private void beginFinish(boolean accepted, Rect targetRect) {
		finishing = true;
		sourceMark.setVisibility(INVISIBLE);
		this.accepted = accepted;
		
		if (targetRect != null) {
			this.targetRect = new Rect(targetRect);
		} else {
			this.targetRect = null;
		}
		if(!accepted) {
			animDeltaX = dragX - startX;
			animDeltaY = dragY - startY;
		} else {
			animDeltaX = this.targetRect.left - startX;
			animDeltaY = this.targetRect.top- startY;
			if (hitResult[0] == 1) {
				targetView.beginSwapAsTarget(this.sourceView);
				this.sourceView.beginSwapAsSource(targetView);
			} else if (hitResult[0] == 2) {
				this.sourceView.beginSwapAsSource(targetView);
			}
		}
		animStartTime = this.getDrawingTime();
		if (accepted) {
			((EditItemView)sourceView.getGLParent()).setDragState(4);
		}
		// Resets the one-time insert-index query and its result for this finish.
		notified = false;
		dropResult = 0;
		invalidate();
	}
	
	/**
	 * Ends the swap calls that beginFinish started. If the query at 80% did not happen, or
	 * returned 0, the insert index is computed here before swapViews. endDrag then clears the
	 * views and listener.
	 */
	private void completeDrag() {
		finishing = false;
		if (accepted) {
			if (hitResult[0] == 1) {
				targetView.endSwapAsTarget();
				sourceView.endSwapAsSource();
			} else if (hitResult[0] == 2) {
				sourceView.endSwapAsSource();
			}
		}
		invalidate();
		if (listener != null) {
			if (dropResult == 0) {
				dropResult = listener.findInsertIndex(sourceView, targetView, this.deltaX, this.deltaY);
			}
			listener.swapViews(sourceView, targetView, dropResult);
		}
		endDrag(accepted);
	}
	
	private void updateAnimation() {
		// Progress is the drawing time elapsed since animStartTime, divided by 300 and clamped to
		// 0–1, then squared for easing. For example, at p 0.5 the eased value is 0.25, so 0.75 of
		// animDelta remains.
		this.animProgress = (this.getDrawingTime() - animStartTime) / 300f;
		this.animProgress = Math.max(0f, Math.min(this.animProgress, 1f));
		easedProgress = (float) Math.pow(animProgress, 2);

		if (animProgress == 1) {
			if (!accepted) {
				dragX = startX;
				dragY = startY;
			} else {
				// On the last frame the origin snaps to the target. deltaX/deltaY hold the final
				// step.
				int oldX = originX;
				int oldY = originY;
				originX = targetRect.left;
				originY = targetRect.top;
				deltaX = -(oldX - originX);
				deltaY = -(oldY - originY);
				sourceMark.offsetLeftAndRight(deltaX);
				sourceMark.offsetTopAndBottom(deltaY);
			}
			
			completeDrag();
		} else {
			if (!accepted) {//return to original position
				int newX = (int) (this.animDeltaX * (1 - easedProgress));
				int newY = (int) (this.animDeltaY * (1 - easedProgress));
				this.dragX = newX + startX; 
				this.dragY = startY + newY; 
			} else {//drop on target view and finished drag
				// originX moves from targetRect.left minus animDeltaX, which equals startX,
				// towards targetRect.left. deltaX/deltaY record this frame's step, which both
				// shifts the mark and is passed to findInsertIndex.
				int newX = (int) (this.animDeltaX * (1 - easedProgress));
				int newY = (int) (this.animDeltaY * (1 - easedProgress));
				int oldX = originX;
				int oldY = originY;
				originX = targetRect.left - newX;
				originY = targetRect.top - newY;
				deltaX = -(oldX - originX);
				deltaY = -(oldY - originY);
				sourceMark.offsetLeftAndRight(deltaX);
				sourceMark.offsetTopAndBottom(deltaY);
				// The insert index is queried once, at 80% progress, so it can be ready before
				// completeDrag.
				if (animProgress >= 0.8f && !notified) {
					if (listener != null) {
						dropResult = listener.findInsertIndex(sourceView, targetView, this.deltaX, this.deltaY);
					}
					notified = true;
				}
			}
		}
		invalidate();
	}

	/**
	 * Does nothing when there is no sourceMark. A rejected drop also shrinks the mark about its
	 * centre over 250.
	 */
	protected void cancelDrag(boolean accepted, Rect targetRect) {
		if (sourceMark != null) {
			beginFinish(accepted, targetRect);
			if(!accepted) {
				Animation an = new ScaleAnimation(1, 0, 1, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
				an.setDuration(250);
				an.setFillAfter(true);
				an.setInterpolator(interpolator);
				sourceMark.startAnimation(an);
			}
		}
	}
	
	protected void dropOnView(GLView view, int [] position) {
		// The view must be a SimpleSwitchView. The target rect has the source's size, placed at
		// the position that findTargetView returned.
		targetView = (SimpleSwitchView)view;
		tempRect.set(position[0], position[1], position[0] + srcWidth, position[1] + srcHeight);
		cancelDrag(true, tempRect);
	}
	
	@Override
	public void cleanup() {
		// Releases the line drawable's resources before the superclass cleanup.
		if (lineDrawable != null) {
			lineDrawable.clear();
			lineDrawable = null;
		}
		super.cleanup();
	}

}
