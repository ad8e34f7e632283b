/*
 * Container view for a GL-rendered view tree: it keeps its children in a growable array and routes
 * drawing, touch, key, focus, attach and invalidation work through them. A draw pass runs
 * beginDraw (optional padding clip, sets inDispatchDraw), then dispatchDrawChildren, then
 * finishDraw, which draws disappearing children and may schedule another frame. drawChild applies
 * each child's animation or static transformation, alpha, clip and optional render-target effect.
 * A touch stays with the child first hit on ACTION_DOWN until up, cancel or interception, while
 * key and hover events follow the focusedChild chain. Behaviour switches live as bits in the int
 * flags field, and removing a child is refused while inDispatchDraw is set.
 */
package com.evrotia.gl.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.animation.Transformation;

import com.evrotia.gl.animation.Animation;
import com.evrotia.gl.animation.GLTransformation;
import com.evrotia.gl.state.GLCanvas;
import com.evrotia.gl.state.RenderTarget;
import com.evrotia.gl.state.callback.StateCallback;

import java.util.ArrayList;

public class GLViewGroup extends GLView implements GLViewParent {
	
	// Descendant focusability values, indexed by the descendantFocusability attribute
	private static final int[] FOCUS_DESCENDANT_MODES = new int[] { 
		ViewGroup.FOCUS_BEFORE_DESCENDANTS,
		ViewGroup.FOCUS_AFTER_DESCENDANTS,
		ViewGroup.FOCUS_BLOCK_DESCENDANTS
	};
	/**
	 * Children in drawing order, first drawn first; only the first childCount slots are live. The
	 * removal paths null each freed slot, and addChildAt grows the array by 12 when it is full.
	 */
	private GLView[] children;
	private int childCount;
	/**
	 * The direct child on the path to the focused view, or null; requestChildFocus sets it and the
	 * clear methods reset it, so following it downward reaches the focused view.
	 */
	private GLView focusedChild;
	/**
	 * One transformation object reused for every child drawn; drawChild clears it at the start of
	 * a child when bit 0x100 says the previous child changed it.
	 */
	private GLTransformation transformation;
	/**
	 * Reused rectangle that receives an animation's invalidate region, so drawing does not
	 * allocate per frame.
	 */
	private RectF animBounds;
	/**
	 * Child that accepted the last ACTION_DOWN and gets the rest of that gesture; null when no
	 * child claimed it.
	 */
	private GLView touchTarget;

	/**
	 * Children removed while animating; they are no longer in the children array, but finishDraw
	 * keeps drawing them until finishAnimatingView takes them out.
	 */
	protected ArrayList<GLView> animatingChildren;
	/**
	 * Group bit set, separate from the view's viewFlags and privateFlags; for example bit 1 clips
	 * children, bit 2 clips to padding, bit 4 asks for a redraw after the pass, and 0x60000 holds
	 * descendant focusability.
	 */
	protected int flags;
	protected int persistentDrawingCache;

	/**
	 * Scratch rectangle filled by getHitRect for each child during touch hit-testing.
	 */
	private final Rect hitRect = new Rect();

	public GLViewGroup(Context context) {
		super(context);
		initGroup();
	}

	public GLViewGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		// initGroup has to run first: parsed attributes such as descendant focusability would
		// otherwise be overwritten by its defaults.
		initGroup();
		parseAttributes(context, attrs);
	}

	public GLViewGroup(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initGroup();
		parseAttributes(context, attrs);
	}
	
	private void initGroup() {
		// Starts with group bits 16, 64 and 16384 set, view flag 128 (will not draw) set,
		// before-descendants focus and room for 12 children.
		setFlags(WILL_NOT_DRAW, WILL_NOT_DRAW);
		this.flags |= 16;
		this.flags |= 64;
		this.flags |= 16384;
		setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
		this.children = new GLView[12];
		this.childCount = 0;
	}

	private void parseAttributes(Context context, AttributeSet attrs) {
		TypedArray a = context.obtainStyledAttributes(attrs, GLViewGroupStyleable.attrs);
		// Only attributes present in the set are visited, so any attribute that is not given keeps
		// the initGroup default. getIndex returns the position in GLViewGroupStyleable.attrs, and
		// index 2 or any unlisted index reaches default and is ignored.
		int count = a.getIndexCount();
		for (int i = 0; i < count; i++) {
			int attr = a.getIndex(i);
			switch (attr) {
				case 0: 
					setClipChildren(a.getBoolean(attr, true));
					break;
				case 1: 
					setClipToPadding(a.getBoolean(attr, true));
					break;
				case 3:
					setAnimationCacheEnabled(a.getBoolean(attr, true));
					break;
				case 4: 
					setPersistentDrawingCache(a.getInt(attr, ViewGroup.PERSISTENT_SCROLLING_CACHE));
					break;
				case 5: 
					setAlwaysDrawnWithCacheEnabled(a.getBoolean(attr, true));
					break;
				case 6: 
					setAddStatesFromChildren(a.getBoolean(attr, false));
					break;
				case 7: 
					// The attribute value indexes FOCUS_DESCENDANT_MODES directly, so a value
					// outside 0..2 throws ArrayIndexOutOfBoundsException.
					setDescendantFocusability(FOCUS_DESCENDANT_MODES[a.getInt(attr, 0)]);
					break;
				default: 
					break;
			}
		}
		// The TypedArray must be recycled after the last read and must not be used afterwards.
		a.recycle();
	}

	/**
	 * Slots at or past childCount are usually null, and a negative or too-large index is caught
	 * here, so callers get null instead of an exception.
	 */
	public GLView getChildAt(int childIndex) {
		GLView view = null;
		try {
			view = this.children[childIndex];
		}
		catch (IndexOutOfBoundsException e) {
			// an index outside the array yields null
		}
		return view;
	}

	public int getChildCount() {
		return this.childCount;
	}

	/**
	 * Matches by reference, not equals, and returns -1 when the view is not a direct child.
	 */
	public int indexOfChild(GLView child) {
		int count = this.childCount;
		GLView[] cs = this.children;
		for (int i = 0; i < count; i++) {
			if (cs[i] == child) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * True from beginDraw until finishDraw; removeChildAt and removeChildRange throw while it is
	 * set, because the child array is being walked.
	 */
	boolean inDispatchDraw;

	/**
	 * Snapshot of flags taken in beginDraw so that finishDraw makes the same clip decision and
	 * restores a save that was really made.
	 */
	private int savedFlags;

	/**
	 * Sets up one draw pass and returns the canvas save count that finishDraw needs; the count is
	 * 0 when no clip was pushed.
	 */
	@Override
	int beginDraw(GLCanvas canvas) {
		int saveCount = 0;

		int flags = this.flags;
		this.savedFlags = this.flags;

		// Clipping happens only when both bits of 0x22 are set: bit 2 from setClipToPadding and
		// bit 32 from setPadding. Example: scroll 0, size 100x100, padding 10 on every side clips
		// to 10,10 to 90,90.
		boolean clipChildren = (flags & 0x22) == 34;
		if (clipChildren) {
			saveCount = canvas.save();
			int left = this.scrollX;
			int top = this.scrollY;
			canvas.clipRect(left + this.paddingLeft, top + this.paddingTop, left + (this.right - this.left) - this.paddingRight, top + (this.bottom - this.top) - this.paddingBottom);
		}
		// Clears the drawing-animation bit 0x40 and redraw bit 4 before the children draw, so
		// drawChild and finishAnimatingView can set them afresh for this pass; finishDraw then
		// reads bit 4.
		this.privateFlags &= 0xFFFFFFBF;
		this.flags &= 0xFFFFFFFB;

		this.inDispatchDraw = true;

		return saveCount;
	}

	/**
	 * Draws every live child through drawChild in array order, or in the order given by
	 * getChildDrawingOrder when bit 1024 is set.
	 */
	@Override
	protected void dispatchDrawChildren(GLCanvas canvas) {
		int flags = this.flags;
		boolean more = false;
		GLView[] children = this.children;
		int count = this.childCount;

		long drawingTime = getDrawingTime();

		if ((flags & 1024) == 0) {
			for (int i = 0; i < count; i++) {
				GLView child = children[i];
				// An invisible child is still drawn while it has an animation, so that fade-out
				// and hide animations can play.
				if (((child.viewFlags & VISIBILITY_MASK) == 0) || (child.getAnimation() != null)) {
					more |= drawChild(canvas, child, drawingTime);
				}
			}
		}
		else {
			for (int i = 0; i < count; i++) {
				GLView child = children[getChildDrawingOrder(count, i)];
				if (((child.viewFlags & VISIBILITY_MASK) == 0) || (child.getAnimation() != null)) {
					more |= drawChild(canvas, child, drawingTime);
				}
			}
		}
	}

	/**
	 * Ends the pass that beginDraw started and takes beginDraw's save count.
	 */
	@Override
	void finishDraw(GLCanvas canvas, int saveCount) {
		int savedFlags = this.savedFlags;

		this.inDispatchDraw = false;

		long drawingTime = getDrawingTime();

		if (this.animatingChildren != null) {
			ArrayList animatingChildren = this.animatingChildren;
			int disappearingCount = animatingChildren.size() - 1;
			// The list is walked backward because drawChild can end an animation and remove that
			// entry through finishAnimatingView; going backward keeps the earlier indices valid.
			for (int i = disappearingCount; i >= 0; i--) {
				GLView child = (GLView) animatingChildren.get(i);
				drawChild(canvas, child, drawingTime);
			}
		}
		// Uses the snapshot, not the live flags, so the restore matches the save made in beginDraw
		// even if bits changed during the pass.
		boolean clipChildren = (savedFlags & 0x22) == 34;
		if (clipChildren) {
			canvas.restoreToCount(saveCount);
		}
		// Bit 4 is set when an animation still needs frames or a disappearing child finished, so
		// the whole group is queued for another draw.
		if ((this.flags & 0x4) == 4) {
			invalidate();
		}
	}

	/**
	 * Identity order; subclasses that set bit 1024 can return which child index draws at step
	 * childIndex.
	 */
	protected int getChildDrawingOrder(int childCount, int childIndex) {
		return childIndex;
	}

	/**
	 * Draws one child at its left/top and returns true while its animation still has frames. An
	 * animation takes precedence over a static transformation. Bits 0x8000 and 0x4000 make it try
	 * a render-target effect instead of drawing the child directly. The transformation, alpha and
	 * clip are applied inside a save that is restored before returning.
	 */
	protected boolean drawChild(GLCanvas canvas, GLView child, long drawingTime) {
		int left = child.left;
		int top = child.top;
		int right = child.right;
		int bottom = child.bottom;

		int flags = this.flags;
		// Bit 0x100 marks that an earlier child left a matrix or alpha in the reused
		// transformation; it is reset here so this child starts from a clean state.
		if ((flags & 0x100) == 256) {
			if (this.transformation != null) {
				this.transformation.clear();
			}
			this.flags &= 0xFFFFFEFF;
		}
		Animation anim = child.getAnimation();
		boolean more = false;
		GLTransformation childTransformation = null;
		boolean transformToApply = false;
		if (anim != null) {
			if (this.animBounds == null) {
				this.animBounds = new RectF();
			}
			RectF region = this.animBounds;
			// First frame: the animation is sized from the child (right-left by bottom-top) and
			// the parent (getWidth by getHeight), and the child is told that the animation
			// started.
			if (!anim.isInitialized()) {
				anim.initialize(right - left, bottom - top, getWidth(), getHeight());
				anim.initializeInvalidateRegion(0, 0, right - left, bottom - top);
				child.onAnimationStart();
			}
			if (this.transformation == null) {
				this.transformation = new GLTransformation();
			}
			// Fills the reused transformation for this drawing time; the result is true while the
			// animation has frames left.
			more = anim.getTransformation(drawingTime, this.transformation);
			childTransformation = this.transformation;
			transformToApply = anim.willChangeTransformationMatrix();
			if (more) {
				if (!anim.willChangeBounds()) {
					// When bit 128 is set and bit 16 is clear, the whole group is redrawn after
					// the pass through bit 4. Otherwise only the child's rectangle is invalidated,
					// and only once per pass, because bit 4 short-circuits it.
					if ((flags & 0x90) == 128) {
						this.flags |= 4;
					}
					else if ((flags & 0x4) == 0) {
						this.privateFlags |= 64;
						invalidate(left, top, right, bottom);
					}
				}
				else {
					// Bounds-changing animations invalidate their own region moved to the child's
					// position; for example a child at 10,20 with region left -5, top -5, 30 by 30
					// invalidates 5,15 to 35,45.
					anim.getInvalidateRegion(0, 0, right - left, bottom - top, region, childTransformation);
					this.privateFlags |= 64;
					int l = left + (int) region.left;
					int t = top + (int) region.top;
					int r = l + (int) region.width();
					int b = t + (int) region.height();
					invalidate(l, t, r, b);
				}
			}
		}
		else if ((flags & 0x800) == 2048) {
			if (this.transformation == null) {
				this.transformation = new GLTransformation();
			}
			if (getChildTransformation(child, this.transformation)) {
				int transformType = this.transformation.getTransformationType();
				if (transformType != Transformation.TYPE_IDENTITY) {
					childTransformation = this.transformation;
				}
				transformToApply = (transformType & Transformation.TYPE_MATRIX) != 0;
			}
		}
		// Marks the child drawn even if it is then rejected; invalidateChildInParent stops walking
		// at views without DRAWN.
		child.privateFlags |= DRAWN;

		// The child is skipped when its rectangle is outside the clip, unless a matrix could move
		// it into view or it carries the drawing-animation bit 0x40.
		if ((transformToApply) || (!canvas.quickReject(left, top, right, bottom, Canvas.EdgeType.BW)) || ((child.privateFlags & 0x40) != 0)) {
			child.computeScroll();

			int sx = child.scrollX;
			int sy = child.scrollY;

			boolean drawDirectly = false;

			RenderTarget effect = null;

			// An effect is requested only when bit 0x8000 or bit 0x4000 (setAlwaysDrawnWithCacheEnabled)
			// is set.
			if (((flags & 0x8000) == 32768) || ((flags & 0x4000) == 16384)) {
				// A null effect falls back to drawing directly.
				effect = child.obtainEffect(canvas);
			}
			// without an effect the child is drawn directly, shifted by its scroll offset
			if (effect == null) {
				drawDirectly = true;
			}
			int restoreTo = canvas.save();
			if (drawDirectly) {
				// Direct drawing folds the child's scroll into the translation, so the child draws
				// in its own scrolled coordinates; the effect path translates only by position.
				canvas.translate(left - sx, top - sy);
			}
			else {
				canvas.translate(left, top);
				// Each callback receives the previous callback's result and a flag that is false
				// only for the first one, so the effect is chained through all callbacks.
				if (child.stateCallbacksEnabled) {
					boolean first = true;
					for (StateCallback callback : child.stateCallbacks) {
						effect = callback.apply(canvas, getResources(), effect, !first);
						first = false;
					}
				}
			}
			float alpha = 1.0F;
			int savedAlpha = canvas.getAlpha();

			if (childTransformation != null) {
				if (transformToApply) {
					// With a scroll offset the matrix is applied around the unscrolled origin by
					// translating back, concatenating and translating forward again, so the
					// transformation does not move with the content scroll.
					if (drawDirectly && (sx | sy) != 0) {
						canvas.translate(sx, sy);
						canvas.concat(childTransformation.getMatrix(), 0);
						canvas.translate(-sx, -sy);
					}
					else {
						canvas.concat(childTransformation.getMatrix(), 0);
					}
					this.flags |= 256;
				}
				// Alpha from the transformation is turned into 0..255 by truncation, so 0.5 gives
				// 127. Direct drawing skips it when the child handles alpha itself.
				alpha = childTransformation.getAlpha();
				if (alpha < 1.0F) {
					this.flags |= 256;
				}
				if (alpha < 1.0F && drawDirectly) {
					if (!child.handlesAlpha) {
						canvas.applyAlpha((int) (255.0F * alpha));
					}
				}
			}
			// Bit 1 (setClipChildren) clips to the child's size, shifted by the scroll offset on
			// the direct path because of the earlier translation.
			if ((flags & 0x1) == 1) {
				if (drawDirectly) {
					canvas.clipRect(sx, sy, sx + (right - left), bottom - top + sy);
				}
				else {
					canvas.clipRect(0.0F, 0.0F, right - left, bottom - top);
				}
			}
			if (drawDirectly) {
				// A child with SKIP_DRAW draws only its own children, and its dirty bits are
				// cleared here.
				if ((child.privateFlags & SKIP_DRAW) == SKIP_DRAW) {
					child.privateFlags &= ~DIRTY_MASK;
					child.dispatchDraw(canvas, true);
				}
				else {
					child.draw(canvas);
				}
			}
			else {
				// The effect path always applies alpha, and 1.0 gives 255.
				canvas.applyAlpha((int) (255.0F * alpha));
				effect.draw(canvas);
			}
			// The canvas alpha is not part of the save, so it is restored separately.
			canvas.restoreToCount(restoreTo);
			canvas.setAlpha(savedAlpha);
			// Once the animation has no frames left, the child is cleaned up, which includes
			// dropping it from the disappearing list.
			if ((anim != null) && (!more)) {
				finishAnimatingView(child, anim);
			}
		}
		return more;
	}

	/**
	 * Inserts at index 0..childCount and shifts later children up. For example, with a full array
	 * of 12 and index 3, a 24-slot array is made, slots 0..2 are copied as they are, 3..11 move to
	 * 4..12, the child goes in slot 3 and childCount becomes 13.
	 */
	private void addChildAt(GLView child, int index) {
		GLView[] children = this.children;
		int count = this.childCount;
		int oldSize = children.length;

		if (index == count) {
			if (oldSize == count) {
				this.children = new GLView[oldSize + 12];
				System.arraycopy(children, 0, this.children, 0, oldSize);
				children = this.children;
			}
			children[(this.childCount++)] = child;
		} else {
			if (index < count) {
				if (oldSize == count) {
					this.children = new GLView[oldSize + 12];
					System.arraycopy(children, 0, this.children, 0, index);
					System.arraycopy(children, index, this.children, index + 1, count - index);
					children = this.children;
				}
				else {
					System.arraycopy(children, index, children, index + 1, count - index);
				}
				children[index] = child;
				this.childCount += 1;
			}
			else {
				// An index past childCount is rejected; a negative index also reaches this throw.
				throw new IndexOutOfBoundsException("index=" + index + " count=" + count);
			}
		}
	}

	/**
	 * Detaches the child's parent link and closes the gap. The slot at the old end is nulled so
	 * the array holds no stale reference, and removing the last child needs no copy.
	 */
	private void removeChildAt(int index) {
		if (this.inDispatchDraw) {
			throw new RuntimeException("Removing child view during dispatchDraw.");
		}
		GLView[] children = this.children;
		children[index].parent = null;

		int count = this.childCount;
		if (index == count - 1) {
			children[(--this.childCount)] = null;
		}
		else if ((index >= 0) && (index < count)) {
			System.arraycopy(children, index + 1, children, index, count - index - 1);
			children[(--this.childCount)] = null;
		}
		else {
			throw new IndexOutOfBoundsException();
		}
	}

	/**
	 * Start is clamped to 0 and the end to childCount. For example, with 10 children, start 3 and
	 * count 4: end is 7, slots 7..9 move to 3..5, slots 6..9 are nulled and childCount becomes 6.
	 */
	private void removeChildRange(int start, int count) {
		if (this.inDispatchDraw) {
			throw new RuntimeException("Removing child view during dispatchDraw.");
		}
		GLView[] children = this.children;
		int childCount = this.childCount;

		start = Math.max(0, start);
		int end = Math.min(childCount, start + count);
		if (start != end) {
			if (end == childCount) {
				for (int i = start; i < end; i++) {
					children[i].parent = null;
					children[i] = null;
				}
			}
			else {
				for (int i = start; i < end; i++) {
					children[i].parent = null;
				}
				System.arraycopy(children, end, children, start, childCount - end);
				for (int i = childCount - (end - start); i < childCount; i++) {
					children[i] = null;
				}
			}
			this.childCount -= end - start;
		}
	}

	/**
	 * Appends at the end with the child's own layout params, or default ones.
	 */
	public void addChild(GLView child) {
		addView(child, -1);
	}

	public void addView(GLView child) {
		addView(child, -1);
	}

	/**
	 * The default params are overwritten with the given width and height, which may be sizes or
	 * MATCH_PARENT/WRAP_CONTENT.
	 */
	public void addView(GLView child, int width, int height) {
		ViewGroup.LayoutParams params = generateDefaultLayoutParams();
		params.width = width;
		params.height = height;
		addViewInternal(child, -1, params);
	}

	@Override
	public void removeChild(GLView child) {
		removeView(child);
	}

	@Override
	public boolean hasChild(GLView child) {
		return indexOfChild(child) >= 0;
	}

	/**
	 * Moving the child to the end makes it draw last and be hit-tested first. The parent link is
	 * restored because removeChildAt cleared it, and removeChildAt throws if this runs during a
	 * draw pass.
	 */
	@Override
	public void bringChildToFront(GLView child) {
		int index = indexOfChild(child);
		if (index >= 0) {
			removeChildAt(index);
			addChildAt(child, this.childCount);
			child.parent = this;
			requestLayout();
			invalidate();
		}
	}

	@Override
	public GLViewParent getParentWrapper() {
		return this.parent;
	}

	/**
	 * A child without params gets default ones; a subclass whose default generator returns null
	 * makes this throw.
	 */
	public void addView(GLView child, int index) {
		ViewGroup.LayoutParams params = child.getLayoutParams();
		if (params == null) {
			params = generateDefaultLayoutParams();
			if (params == null) {
				throw new IllegalArgumentException("generateDefaultLayoutParams() cannot return null");
			}
		}
		addViewInternal(child, index, params);
	}

	public void addView(GLView child, ViewGroup.LayoutParams params) {
		addViewInternal(child, -1, params);
	}

	/**
	 * Requests layout and redraw of this group before inserting; index -1 appends.
	 */
	public void addViewInternal(GLView child, int index, ViewGroup.LayoutParams params) {
		requestLayout();
		invalidate();
		addViewLocked(child, index, params, false);
	}

	/**
	 * Params that fail this test are passed to generateLayoutParams, which returns them unchanged
	 * here.
	 */
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		return p != null;
	}

	/**
	 * Adds during layout without requesting layout or invalidation of this group. The child is
	 * marked drawn and clean afterwards.
	 */
	protected boolean addViewInLayout(GLView child, int index, ViewGroup.LayoutParams params, boolean preventRequestLayout) {
		child.parent = null;
		addViewLocked(child, index, params, preventRequestLayout);
		child.privateFlags = (child.privateFlags & ~DIRTY_MASK | DRAWN);
		return true;
	}

	/**
	 * Clears only the child's FORCE_LAYOUT bit.
	 */
	protected void resetChildFlag(GLView v) {
		v.privateFlags &= ~FORCE_LAYOUT;
	}

	/**
	 * Shared insert path. A child that reports a parent is rejected before anything changes.
	 * Params are set before insertion, and the parent link is set after it, so focus and attach
	 * callbacks see the child linked in.
	 */
	private void addViewLocked(GLView child, int index, ViewGroup.LayoutParams params, boolean preventRequestLayout) {
		if (child.getParent() != null) {
			throw new IllegalStateException("The specified child already has a parent. You must call removeView() on the child's parent first.");
		}
		if (!checkLayoutParams(params)) {
			params = generateLayoutParams(params);
		}
		// During layout the params field is set directly and assignParent is used; otherwise
		// setLayoutParams and a plain field write are used.
		if (preventRequestLayout) {
			child.layoutParams = params;
		}
		else {
			child.setLayoutParams(params);
		}
		if (index < 0) {
			index = this.childCount;
		}
		addChildAt(child, index);

		if (preventRequestLayout) {
			child.assignParent(this);
		}
		else {
			child.parent = this;
		}
		// A child arriving with focus makes this group record it as focusedChild and pass the
		// request up.
		if (child.hasFocus()) {
			requestChildFocus(child, child.getFocusedView());
		}
		// Attach info reaches the child only when this group is already attached, together with
		// this group's visibility bits.
		if (this.attachInfo != null) {
			child.dispatchAttachInfo(this.attachInfo, this.viewFlags & VISIBILITY_MASK);
		}
		// Records that a child duplicates parent state; drawableStateChanged uses bit 65536 to
		// refresh such children and to reject addStatesFromChildren.
		if ((child.viewFlags & DUPLICATE_PARENT_STATE) == DUPLICATE_PARENT_STATE) {
			this.flags |= 65536;
		}
	}

	public void removeView(GLView view) {
		removeViewInner(view);
	}

	/**
	 * Views that are not children are ignored silently.
	 */
	private void removeViewInner(GLView view) {
		int index = indexOfChild(view);
		if (index >= 0) {
			removeViewAt(index, view);
		}
	}

	/**
	 * Focus is dropped before removal and the ancestors are told after it. An animating view moves
	 * to the disappearing list and stays attached until its animation ends; any other view is
	 * detached right away.
	 */
	private void removeViewAt(int index, GLView view) {
		boolean clearChildFocus = false;
		if (view == this.focusedChild) {
			view.clearFocusForRemoval();
			clearChildFocus = true;
		}
		if (view.getAnimation() != null) {
			addDisappearingView(view);
		}
		else if (view.attachInfo != null) {
			view.dispatchDetachedFromWindow();
		}
		removeChildAt(index);
		if (clearChildFocus) {
			clearChildFocus(view);
		}
	}

	/**
	 * Unlike removeAllViewsInternal, also requests layout and a redraw.
	 */
	public void removeAllViews() {
		removeAllViewsInternal();
		requestLayout();
		invalidate();
	}

	/**
	 * childCount is zeroed before the loop, so the group already looks empty while children are
	 * detached. Children are handled last to first, with the same focus and animation rules as
	 * removeViewAt. This path does not check inDispatchDraw.
	 */
	public void removeAllViewsInternal() {
		int childCount = this.childCount;
		if (childCount > 0) {
			GLView[] children = this.children;
			this.childCount = 0;

			GLView focused = this.focusedChild;
			boolean detach = this.attachInfo != null;

			needGlobalAttributesUpdate(false);
			GLView clearChildFocus = null;
			for (int i = childCount - 1; i >= 0; i--) {
				GLView view = children[i];
				if (view == focused) {
					view.clearFocusForRemoval();
					clearChildFocus = view;
				}
				if (view.getAnimation() != null) {
					addDisappearingView(view);
				}
				else if (detach) {
					view.dispatchDetachedFromWindow();
				}
				view.parent = null;
				children[i] = null;
			}
			if (clearChildFocus != null) {
				clearChildFocus(clearChildFocus);
			}
		}
	}

	public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new ViewGroup.LayoutParams(getContext(), attrs);
	}

	/**
	 * Returns the input unchanged, so null params stay null; subclasses can convert params here.
	 */
	protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		return p;
	}

	protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
		return new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	/**
	 * The child's params are cast to MarginLayoutParams, so any other type throws
	 * ClassCastException. Padding, margins and already-used space are all subtracted from the
	 * parent spec.
	 */
	protected void measureChildWithMargins(GLView child, int parentWidthMeasureSpec, int widthUsed, int parentHeightMeasureSpec, int heightUsed) {
		ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) child.getLayoutParams();

		int childWidthMeasureSpec = getChildMeasureSpec(parentWidthMeasureSpec, 
				this.paddingLeft + this.paddingRight + lp.leftMargin + lp.rightMargin + widthUsed, 
				lp.width);
		int childHeightMeasureSpec = getChildMeasureSpec(parentHeightMeasureSpec,
				this.paddingTop + this.paddingBottom + lp.topMargin + lp.bottomMargin + heightUsed,
				lp.height);

		child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
	}

	/**
	 * The child spec comes from the parent mode and the child's requested dimension. For example,
	 * EXACTLY 300 with padding 20 leaves 280: a child asking for 100 gets EXACTLY 100,
	 * MATCH_PARENT gets EXACTLY 280 and WRAP_CONTENT gets AT_MOST 280. Under UNSPECIFIED, the two
	 * symbolic values give UNSPECIFIED 0. Any other negative dimension gives size 0 with mode 0.
	 */
	public static int getChildMeasureSpec(int spec, int padding, int childDimension) {
		int specMode = View.MeasureSpec.getMode(spec);
		int specSize = View.MeasureSpec.getSize(spec);

		int size = Math.max(0, specSize - padding);

		int resultSize = 0;
		int resultMode = 0;
		switch (specMode) {
			case View.MeasureSpec.EXACTLY : 
				if (childDimension >= 0) {
					resultSize = childDimension;
					resultMode = View.MeasureSpec.EXACTLY;
				} else if (childDimension == ViewGroup.LayoutParams.MATCH_PARENT) {
					resultSize = size;
					resultMode = View.MeasureSpec.EXACTLY;
				} else if (childDimension == ViewGroup.LayoutParams.WRAP_CONTENT) {
					resultSize = size;
					resultMode = View.MeasureSpec.AT_MOST;
				}
				break;
			case View.MeasureSpec.AT_MOST : 
				if (childDimension >= 0) {
					resultSize = childDimension;
					resultMode = View.MeasureSpec.EXACTLY;
				} else if (childDimension == ViewGroup.LayoutParams.MATCH_PARENT) {
					resultSize = size;
					resultMode = View.MeasureSpec.AT_MOST;
				} else if (childDimension == ViewGroup.LayoutParams.WRAP_CONTENT) {
					resultSize = size;
					resultMode = View.MeasureSpec.AT_MOST;
				}
				break;
			case View.MeasureSpec.UNSPECIFIED : 
				if (childDimension >= 0) {
					resultSize = childDimension;
					resultMode = View.MeasureSpec.EXACTLY;
				} else if (childDimension == ViewGroup.LayoutParams.MATCH_PARENT) {
					resultSize = 0;
					resultMode = View.MeasureSpec.UNSPECIFIED;
				} else if (childDimension == ViewGroup.LayoutParams.WRAP_CONTENT) {
					resultSize = 0;
					resultMode = View.MeasureSpec.UNSPECIFIED;
				}
				break;
		}
		return View.MeasureSpec.makeMeasureSpec(resultSize, resultMode);
	}

	/**
	 * A group that is focused and laid out handles the key itself. Otherwise the key goes to the
	 * focused child if that child has bounds, and false means nobody handled it. The same rule is
	 * used for key up, long press and hover.
	 */
	@Override
	public boolean dispatchKeyDown(KeyEvent event) {
		if ((this.privateFlags & (FOCUSED | HAS_BOUNDS)) == (FOCUSED | HAS_BOUNDS)) {
			return super.dispatchKeyDown(event);
		}
		if ((this.focusedChild != null) && ((this.focusedChild.privateFlags & HAS_BOUNDS) == HAS_BOUNDS)) {
			return this.focusedChild.dispatchKeyDown(event);
		}
		return false;
	}

	@Override
	public boolean dispatchKeyUp(KeyEvent event) {
		if ((this.privateFlags & (FOCUSED | HAS_BOUNDS)) == (FOCUSED | HAS_BOUNDS)) {
			return super.dispatchKeyUp(event);
		}
		if ((this.focusedChild != null) && ((this.focusedChild.privateFlags & HAS_BOUNDS) == HAS_BOUNDS)) {
			return this.focusedChild.dispatchKeyUp(event);
		}
		return false;
	}

	@Override
	public boolean dispatchKeyLongPress(KeyEvent event) {
		if ((this.privateFlags & (FOCUSED | HAS_BOUNDS)) == (FOCUSED | HAS_BOUNDS)) {
			return super.dispatchKeyLongPress(event);
		}
		if ((this.focusedChild != null) && ((this.focusedChild.privateFlags & HAS_BOUNDS) == HAS_BOUNDS)) {
			return this.focusedChild.dispatchKeyLongPress(event);
		}
		return false;
	}

	/**
	 * Hover is routed by focus, not by pointer position.
	 */
	@Override
	public boolean dispatchHoverEvent(MotionEvent event) {
		if ((this.privateFlags & (FOCUSED | HAS_BOUNDS)) == (FOCUSED | HAS_BOUNDS)) {
			return super.dispatchHoverEvent(event);
		}
		if ((this.focusedChild != null) && ((this.focusedChild.privateFlags & HAS_BOUNDS) == HAS_BOUNDS)) {
			return this.focusedChild.dispatchHoverEvent(event);
		}
		return false;
	}

	/**
	 * The event is changed in place: its location is translated into child coordinates and its
	 * action may become CANCEL, so callers see those changes after the call.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int action = ev.getAction();

		float xf = ev.getX();
		float yf = ev.getY();
		float scrolledXFloat = xf + this.scrollX;
		float scrolledYFloat = yf + this.scrollY;
		Rect frame = this.hitRect;

		// Bit 0x80000 is the bit requestDisallowInterceptTouchEvent sets. It is cleared at up or
		// cancel.
		boolean disallowIntercept = (this.flags & 0x80000) != 0;
		if (action == MotionEvent.ACTION_DOWN) {
			// A new gesture always drops the previous target.
			if (this.touchTarget != null) {
				this.touchTarget = null;
			}

			// When not intercepting, children are hit-tested at the scrolled point from last to
			// first, so the child drawn on top is tried first.
			if ((disallowIntercept) || (!onInterceptTouchEvent(ev))) {
				ev.setAction(MotionEvent.ACTION_DOWN);

				int scrolledXInt = (int) scrolledXFloat;
				int scrolledYInt = (int) scrolledYFloat;
				GLView[] children = this.children;
				int count = this.childCount;
				for (int i = count - 1; i >= 0; i--) {
					GLView child = children[i];
					if ((!child.acceptsTouch) || ((child.viewFlags & VISIBILITY_MASK) != 0)) {
						continue;
					}
					child.getHitRect(frame);
					if (!frame.contains(scrolledXInt, scrolledYInt)) {
						continue;
					}
					// Point in child coordinates; for example x 50 with scrollX 0 over a child at
					// left 40 becomes 10.
					ev.setLocation(scrolledXFloat - child.left, scrolledYFloat - child.top);

					child.privateFlags &= ~CANCEL_NEXT_UP_EVENT;

					// The first child that consumes the down becomes the target, and later
					// children are not tried.
					if (child.dispatchTouchEvent(ev)) {
						this.touchTarget = child;
						return true;
					}
				}
			}
		}
		// Up or cancel ends the gesture, so the disallow request applies to one gesture only.
		boolean isUpOrCancel = (action == MotionEvent.ACTION_UP) || (action == MotionEvent.ACTION_CANCEL);
		if (isUpOrCancel) {
			this.flags &= 0xFFF7FFFF;
		}
		// With no target the group handles the event as a plain view at its original coordinates,
		// and a pending CANCEL_NEXT_UP_EVENT turns it into a cancel.
		GLView target = this.touchTarget;
		if (target == null) {
			ev.setLocation(xf, yf);
			if ((this.privateFlags & CANCEL_NEXT_UP_EVENT) != 0) {
				ev.setAction(MotionEvent.ACTION_CANCEL);
				this.privateFlags &= ~CANCEL_NEXT_UP_EVENT;
			}
			return super.dispatchTouchEvent(ev);
		}
		else {
			// The target keeps the gesture unless the group intercepts. A pending cancel on the
			// target turns this event into a cancel and ends the gesture.
			if ((disallowIntercept) || (!onInterceptTouchEvent(ev))) {
				if (isUpOrCancel) {
					this.touchTarget = null;
				}

				ev.setLocation(scrolledXFloat - target.left, scrolledYFloat - target.top);

				if ((target.privateFlags & CANCEL_NEXT_UP_EVENT) != 0) {
					ev.setAction(MotionEvent.ACTION_CANCEL);
					target.privateFlags &= ~CANCEL_NEXT_UP_EVENT;
					this.touchTarget = null;
				}
				return target.dispatchTouchEvent(ev);
			}
			// the group intercepts: the current target receives a cancel
			float xc = scrolledXFloat - target.left;
			float yc = scrolledYFloat - target.top;

			this.privateFlags &= ~CANCEL_NEXT_UP_EVENT;
			ev.setAction(MotionEvent.ACTION_CANCEL);
			ev.setLocation(xc, yc);
			target.dispatchTouchEvent(ev);
			this.touchTarget = null;
			return true;
		}
	}
	
	/**
	 * Only a change of the bit is stored and forwarded, so repeated calls stop at the first
	 * ancestor that already has the same value.
	 */
	@Override
	public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
		boolean disallowed = (this.flags & 0x80000) != 0;
		if (disallowIntercept != disallowed) {
			if (disallowIntercept) {
				this.flags |= 0x80000;
			}
			else {
				this.flags &= 0xFFF7FFFF;
			}
			if (this.parent != null) {
				this.parent.requestDisallowInterceptTouchEvent(disallowIntercept);
			}
		}
	}

	/**
	 * Never intercepts here; subclasses return true to take the gesture from the target, which
	 * then receives a cancel.
	 */
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return false;
	}

	/**
	 * Block tries only this view. Before tries this view first and then the children. After tries
	 * the children first and then this view.
	 */
	@Override
	public boolean focusSearchChildren(int direction, Rect previouslyFocusedRect) {
		boolean result = false;
		int descendantFocusability = getDescendantFocusability();
		switch (descendantFocusability) {
			case ViewGroup.FOCUS_BLOCK_DESCENDANTS : 
				result = super.focusSearchChildren(direction, previouslyFocusedRect);
				break;
			case ViewGroup.FOCUS_BEFORE_DESCENDANTS : 
				result = super.focusSearchChildren(direction, previouslyFocusedRect);
				if (!result) {
					result = focusChildren(direction, previouslyFocusedRect);
				}
				break;
			case ViewGroup.FOCUS_AFTER_DESCENDANTS : 
				result = focusChildren(direction, previouslyFocusedRect);
				if (!result) {
					result = super.focusSearchChildren(direction, previouslyFocusedRect);
				}
				break;
			default : 
				throw new IllegalStateException("descendant focusability must be one of FOCUS_BEFORE_DESCENDANTS, FOCUS_AFTER_DESCENDANTS, FOCUS_BLOCK_DESCENDANTS but is " + descendantFocusability);
		}
		return result;
	}

	/**
	 * A direction with bit 2 set walks the children forward; any other direction walks from the
	 * last child back to index 0. Only visible children are tried, and the search stops at the
	 * first success.
	 */
	protected boolean focusChildren(int direction, Rect previouslyFocusedRect) {
		int index = 0;
		int increment = -1;
		int count = this.childCount;
		if ((direction & 0x2) != 0) {
			index = 0;
			increment = 1;
		} else {
			index = count - 1;
			count = -1;
		}
		GLView[] children = this.children;
		for (int i = index; i != count; i += increment) {
			GLView child = children[i];
			if (((child.viewFlags & VISIBILITY_MASK) == 0) && (child.focusSearchChildren(direction, previouslyFocusedRect))) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Forwards the start to every child after this view handles it; onEndAnimation does the same
	 * for the end.
	 */
	@Override
	public void onStartAnimation() {
		super.onStartAnimation();
		int count = this.childCount;
		GLView[] children = this.children;
		for (int i = 0; i < count; i++) {
			children[i].onStartAnimation();
		}
	}
	
	@Override
	public void onEndAnimation() {
		super.onEndAnimation();
		int count = this.childCount;
		GLView[] children = this.children;
		for (int i = 0; i < count; i++) {
			children[i].onEndAnimation();
		}
	}

	public final void offsetDescendantRect(GLView child, Rect rect) {
		offsetRectBetween(child, rect, true, false);
	}

	/**
	 * Moves the rect between a descendant's coordinates and this group's, one ancestor at a time,
	 * each step applying position minus scroll. For example, for a descendant at left 10 inside a
	 * child at left 50, with no scroll, a rect at 0 moves to 60. Optional clipping uses each
	 * parent's size. A view whose chain does not reach this group throws.
	 */
	void offsetRectBetween(GLView child, Rect rect, boolean offsetFromChildToDescendant, boolean clipToBounds) {
		if (child != this) {
			GLViewParent parent = child.parent;
			while ((parent != null) && ((parent instanceof GLView)) && (parent != this)) {
				if (offsetFromChildToDescendant) {
					rect.offset(child.left - child.scrollX, child.top - child.scrollY);
					if (clipToBounds) {
						GLView p = (GLView) parent;
						rect.intersect(0, 0, p.right - p.left, p.bottom - p.top);
					}
				}
				else {
					if (clipToBounds) {
						GLView p = (GLView) parent;
						rect.intersect(0, 0, p.right - p.left, p.bottom - p.top);
					}
					rect.offset(child.scrollX - child.left, child.scrollY - child.top);
				}
				child = (GLView) parent;
				parent = child.parent;
			}
			if (parent != this) {
				throw new IllegalArgumentException("parameter must be a descendant of this view");
			}
			if (offsetFromChildToDescendant) {
				rect.offset(child.left - child.scrollX, child.top - child.scrollY);
			}
			else {
				rect.offset(child.scrollX - child.left, child.scrollY - child.top);
			}
		}
	}

	/**
	 * Shifts child bounds vertically only, without layout or invalidation.
	 */
	public void offsetChildren(int deltaY) {
		int count = this.childCount;
		GLView[] children = this.children;
		for (int i = 0; i < count; i++) {
			GLView child = children[i];
			child.top += deltaY;
			child.bottom += deltaY;
		}
	}

	/**
	 * This group matches its own id first. Otherwise the search is depth-first in child order,
	 * skipping children with privateFlags bit 0x8, and the first match wins.
	 */
	@Override
	protected GLView findViewByIdChildren(int id) {
		GLView v;
		if (id != this.id) {
			GLView[] children = this.children;
			int count = this.childCount;
			for (int i =0; i < count; i++) {
				GLView child = children[i];
				if ((child.privateFlags & 0x8) == 0) {
					v = child.findViewById(id);
					if (v != null) {
						return v;
					}
				}
			}
			v = null;
		} else {
			v = this;
		}
		return v;
	}

	@Override
	protected GLView findViewByTagChildren(Object tag) {
		GLView v;
		// A null tag never matches this group, but is still passed on to the children.
		if ((tag == null) || (!tag.equals(this.tag))) {
			GLView[] children = this.children;
			int count = this.childCount;
			for (int i =0; i < count; i++) {
				GLView child = children[i];
				if ((child.privateFlags & 0x8) == 0) {
					v = child.findViewWithTag(tag);
					if (v != null) {
						return v;
					}
				}
			}
			v = null;
		} else {
			v = this;
		}
		return v;
	}

	/**
	 * The platform constants FOCUS_BEFORE_DESCENDANTS, FOCUS_AFTER_DESCENDANTS and
	 * FOCUS_BLOCK_DESCENDANTS are 0x20000, 0x40000 and 0x60000, so this mask returns one of them
	 * unchanged.
	 */
	public int getDescendantFocusability() {
		return this.flags & 0x60000;
	}

	/**
	 * Only the three platform values are accepted; the old bits are cleared before the new ones
	 * are set.
	 */
	public void setDescendantFocusability(int focusability) {
		switch (focusability) {
			case ViewGroup.FOCUS_BLOCK_DESCENDANTS : 
			case ViewGroup.FOCUS_BEFORE_DESCENDANTS : 
			case ViewGroup.FOCUS_AFTER_DESCENDANTS : 
				this.flags &= 0xFFF9FFFF;
				this.flags |= focusability & 0x60000;
				break;
			default : 
				throw new IllegalArgumentException("must be one of FOCUS_BEFORE_DESCENDANTS, FOCUS_AFTER_DESCENDANTS, FOCUS_BLOCK_DESCENDANTS");
		}
	}

	/**
	 * The list is created lazily on the first disappearing view.
	 */
	private void addDisappearingView(GLView v) {
		ArrayList disappearingChildren = this.animatingChildren;
		if (disappearingChildren == null) {
			disappearingChildren = new ArrayList();
			this.animatingChildren = disappearingChildren;
		}
		disappearingChildren.add(v);
	}

	/**
	 * A disappearing child is detached and its animation cleared here, once the animation is done.
	 * A non-fill-after animation is cleared too. A started animation gets onAnimationEnd, and the
	 * group asks for a redraw through bit 4.
	 */
	private void finishAnimatingView(GLView view, Animation animation) {
		ArrayList disappearingChildren = this.animatingChildren;
		if ((disappearingChildren != null) && (disappearingChildren.contains(view))) {
			disappearingChildren.remove(view);
			if (view.attachInfo != null) {
				view.dispatchDetachedFromWindow();
			}
			view.clearAnimation();
			this.flags |= 4;
		}
		if ((animation != null) && (!animation.getFillAfter())) {
			view.clearAnimation();
		}
		if ((view.privateFlags & ANIMATION_STARTED) == ANIMATION_STARTED) {
			view.onAnimationEnd();
			view.privateFlags &= ~ANIMATION_STARTED;
			this.flags |= 4;
		}
	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		// Refreshes children that duplicate this group's state. Combining that with
		// addStatesFromChildren (bit 0x2000) throws, because each would derive its state from the
		// other.
		if ((this.flags & 0x10000) != 0) {
			if ((this.flags & 0x2000) != 0) {
				throw new IllegalStateException("addStateFromChildren cannot be enabled if a child has duplicateParentState set to true");
			}
			GLView[] children = this.children;
			int count = this.childCount;
			for (int i = 0; i < count; i++) {
				GLView child = children[i];
				if ((child.viewFlags & DUPLICATE_PARENT_STATE)  != 0) {
					child.refreshDrawableState();
				}
			}
		}
	}

	@Override
	protected int[] onCreateDrawableState(int extraSpace) {
		int[] drawableState;
		// When adding states from children, extra space is reserved for the states of all children
		// before merging them. For example, two children with 2 and 3 states add 5 to extraSpace.
		if ((this.flags & 0x2000) == 0) {
			drawableState = super.onCreateDrawableState(extraSpace);
		} else {
			int childCount = getChildCount();
			int i = 0; 
			for (int j = 0; j < childCount; j++) {
				int[] childState = getChildAt(j).getDrawableState();
				if (childState != null) {
					i += childState.length;
				}
			}
			drawableState = super.onCreateDrawableState(extraSpace + i);
			for (int j = 0; j < childCount; j++) {
				int[] childState = getChildAt(j).getDrawableState();
				if (childState != null) {
					drawableState = mergeDrawableStates(drawableState, childState);
				}
			}
		}
		return drawableState;
	}

	/**
	 * Refreshes at once so the merged state reflects the new setting.
	 */
	public void setAddStatesFromChildren(boolean addsStates) {
		if (addsStates) {
			this.flags |= 8192;
		}
		else {
			this.flags &= 0xFFFFDFFF;
		}
		refreshDrawableState();
	}

	/**
	 * Only groups that add states from children react to a child's state change.
	 */
	@Override
	public void childDrawableStateChanged(GLView child) {
		if ((this.flags & 0x2000) != 0) {
			refreshDrawableState();
		}
	}

	@Override
	public boolean showContextMenuForChild(GLView descendant) {
		return (this.parent != null) && (this.parent.showContextMenuForChild(descendant));
	}

	/**
	 * This group's visibility bits are ORed into what children receive, so a hidden group passes a
	 * non-zero visibility down.
	 */
	@Override
	void dispatchAttachInfo(WindowHost info, int visibility) {
		super.dispatchAttachInfo(info, visibility);

		int childVisibility = this.viewFlags & VISIBILITY_MASK;
		visibility |= childVisibility;

		int count = this.childCount;
		GLView[] children = this.children;
		for (int i = 0; i < count; i++) {
			children[i].dispatchAttachInfo(info, visibility);
		}
	}

	/**
	 * Asks every child, with no early exit, and reports true if any child populated the event.
	 */
	@Override
	public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
		int childCount = getChildCount();
		boolean populated = false;
		for (int i = 0; i < childCount; i++) {
			GLView child = getChildAt(i);
			populated |= child.dispatchPopulateAccessibilityEvent(event);
		}
		return populated;
	}

	/**
	 * A pending touch target gets a synthetic cancel at 0,0 before detaching, so it does not wait
	 * for an up that will never come. Children detach before this view.
	 */
	@Override
	void dispatchDetachedFromWindow() {
		if (this.touchTarget != null) {
			long now = SystemClock.uptimeMillis();
			MotionEvent event = MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, 0.0F, 0.0F, 0);
			this.touchTarget.dispatchTouchEvent(event);
			event.recycle();
			this.touchTarget = null;
		}

		int count = this.childCount;
		GLView[] children = this.children;
		for (int i = 0; i < count; i++) {
			children[i].dispatchDetachedFromWindow();
		}
		super.dispatchDetachedFromWindow();
	}

	/**
	 * Forwards the notice to every child after this view handles it.
	 */
	@Override
	protected void onViewAddedInternal(GLView child, int visibility) {
		super.onViewAddedInternal(child, visibility);

		int count = this.childCount;
		GLView[] children = this.children;
		for (int i = 0; i < count; i++) {
			children[i].onViewAddedInternal(child, visibility);
		}
	}
	
	/**
	 * The previous focused child loses focus before this group takes focus itself.
	 */
	@Override
	void handleFocusGainInternal(int direction, Rect previouslyFocusedRect) {
		if (this.focusedChild != null) {
			this.focusedChild.clearFocusInternal();
			this.focusedChild = null;
		}
		super.handleFocusGainInternal(direction, previouslyFocusedRect);
	}
	
	/**
	 * In block mode the request stops here. Otherwise this group drops its own focus, not the
	 * child chain, swaps focusedChild, and passes itself up, so each ancestor records the path
	 * down to the focused view.
	 */
	@Override
	public void requestChildFocus(GLView child, GLView focused) {
		if (getDescendantFocusability() == ViewGroup.FOCUS_BLOCK_DESCENDANTS) {
			return;
		}
		super.clearFocusInternal();
		if (this.focusedChild != child) {
			if (this.focusedChild != null) {
				this.focusedChild.clearFocusInternal();
			}
			this.focusedChild = child;
		}
		if (this.parent != null) {
			this.parent.requestChildFocus(this, focused);
		}
	}
	
	/**
	 * Clears the path upward, with each ancestor forgetting this group.
	 */
	@Override
	public void clearChildFocus(GLView child) {
		this.focusedChild = null;
		if (this.parent != null) {
			this.parent.clearChildFocus(this);
		}
	}
	
	@Override
	public void unFocus() {
		super.unFocus();
		if (this.focusedChild != null) {
			this.focusedChild.unFocus();
		}
	}
	
	/**
	 * Clears focus down the whole focused chain, not only on this view.
	 */
	@Override
	void clearFocusInternal() {
		super.clearFocusInternal();
		if (this.focusedChild != null) {
			this.focusedChild.clearFocusInternal();
		}
		this.focusedChild = null;
	}
	
	public GLView getFocusedChild() {
		return this.focusedChild;
	}

	/**
	 * True when this view or any descendant reached through focusedChild holds focus.
	 */
	@Override
	public boolean hasFocus() {
		return ((this.privateFlags & FOCUSED) != 0) || (this.focusedChild != null);
	}

	/**
	 * Follows focusedChild down to the view that has focus, or returns null.
	 */
	@Override
	public GLView getFocusedView() {
		if (isFocused()) {
			return this;
		}
		return this.focusedChild != null ? this.focusedChild.getFocusedView() : null;
	}

	/**
	 * An invisible group has nothing focusable. A focusable group answers true without asking its
	 * children, and block mode hides the children.
	 */
	@Override
	public boolean hasFocusable() {
		if ((this.viewFlags & VISIBILITY_MASK) != 0) {
			return false;
		}
		if (isFocusable()) {
			return true;
		}

		int descendantFocusability = getDescendantFocusability();
		if (descendantFocusability == ViewGroup.FOCUS_BLOCK_DESCENDANTS) {
			return false;
		}
		int count = this.childCount;
		GLView[] children = this.children;
		for (int i = 0;i < count; i++) {
			if (children[i].hasFocusable()) {
				return true;
			}
		}
		return false;
	}
	
	@Override
	public void dispatchVisibilityChanged(boolean visible) {
		super.dispatchVisibilityChanged(visible);

		int count = this.childCount;
		GLView[] children = this.children;
		for (int i = 0; i < count; i++) {
			children[i].dispatchVisibilityChanged(visible);
		}
	}
	
	/**
	 * Bit 32 records whether any padding is non-zero; beginDraw clips to padding only when bits 2
	 * and 32 are both set.
	 */
	@Override
	public void setPadding(int l, int t, int r, int b) {
		super.setPadding(l, t, r, b);
		boolean hasPadding = (this.paddingLeft | this.paddingTop | this.paddingRight | this.paddingBottom) != 0;
		if (hasPadding) {
			this.flags |= 32;
		}
		else {
			this.flags &= 0xFFFFFFDF;
		}
	}
	
	/**
	 * Saves this view first and then each child in order; restore uses the same order.
	 */
	@Override
	protected void dispatchSaveState(SparseArray container) {
		super.dispatchSaveState(container);

		int count = this.childCount;
		GLView[] children = this.children;
		for (int i = 0; i < count; i++) {
			children[i].dispatchSaveState(container);
		}
	}

	@Override
	protected void dispatchRestoreState(SparseArray container) {
		super.dispatchRestoreState(container);

		int count = this.childCount;
		GLView[] children = this.children;
		for (int i = 0; i < count; i++) {
			children[i].dispatchRestoreState(container);
		}
	}

	public void setClipChildren(boolean clipChildren) {
		setFlagBit(1, clipChildren);
	}

	public void setClipToPadding(boolean clipToPadding) {
		setFlagBit(2, clipToPadding);
	}

	/**
	 * Only the children are frozen or unfrozen; this group's own state is left alone.
	 */
	@Override
	public void dispatchFreezeSelf(boolean freeze) {
		GLView[] children = this.children;
		int count = this.childCount;
		for (int i = 0; i < count; i++) {
			children[i].freezeSelf(freeze);
		}
	}

	@Override
	protected void dispatchSetActivated(boolean activated) {
		GLView[] children = this.children;
		int count = this.childCount;
		for (int i = 0; i < count; i++) {
			children[i].setActivated(activated);
		}
	}

	/**
	 * Subclasses fill rv and return true to give a child a static transformation; it is used only
	 * when bit 0x800 is set and the child has no animation.
	 */
	protected boolean getChildTransformation(GLView child, GLTransformation rv) {
		return false;
	}

	public void setAnimationCacheEnabled(boolean enabled) {
		setFlagBit(64, enabled);
	}

	public void setAlwaysDrawnWithCacheEnabled(boolean always) {
		setFlagBit(16384, always);
	}
	
	private void setFlagBit(int flagBit, boolean add) {
		if (add) {
			this.flags |= flagBit;
		} else {
			// XOR with all ones gives the complement, so only flagBit is cleared.
			this.flags &= (0xFFFFFFFF ^ flagBit);
		}
	}

	/**
	 * Only the low two bits are kept.
	 */
	public void setPersistentDrawingCache(int persistentDrawingCache) {
		this.persistentDrawingCache = (persistentDrawingCache & 0x3);
	}
	
	/**
	 * Nothing is forwarded in block mode. A group that is focused itself forwards only in
	 * after-descendants mode.
	 */
	@Override
	public void focusableViewAvailable(GLView child) {
		if ((this.parent != null) && (getDescendantFocusability() != ViewGroup.FOCUS_BLOCK_DESCENDANTS)) {
			boolean checkFocus = !isFocused();
			if ((checkFocus) || (getDescendantFocusability() == ViewGroup.FOCUS_AFTER_DESCENDANTS)) {
				this.parent.focusableViewAvailable(child);
			}
		}
	}
	
	/**
	 * The child stays in the array; it is only unfocused and either queued as disappearing or
	 * detached.
	 */
	public void detachChildFromAnimation(GLView child, boolean animate) {
		if (child == this.focusedChild) {
			child.unFocus();
		}
		if ((animate) && (child.getAnimation() != null)) {
			addDisappearingView(child);
		} else if (child.attachInfo != null) {
			child.dispatchDetachedFromWindow();
		}
	}
	
	/**
	 * Re-inserts a detached child without a parent check, layout request or attach dispatch. It
	 * clears the dirty bits and bit 0x8000 and marks the child drawn.
	 */
	protected void attachViewToParent(GLView child, int index, ViewGroup.LayoutParams params) {
		child.layoutParams = params;

		if (index < 0) {
			index = this.childCount;
		}
		addChildAt(child, index);

		child.parent = this;
		child.privateFlags = (child.privateFlags & ~DIRTY_MASK & 0xFFFF7FFF | DRAWN);
		if (child.hasFocus()) {
			requestChildFocus(child, child.getFocusedView());
		}
	}

	/**
	 * A view that is not a child gives index -1, and removeChildAt then throws.
	 */
	protected void removeDetachedView(GLView child) {
		int i = indexOfChild(child);
		removeChildAt(i);
	}

	protected void detachViewsRange(int start, int count) {
		removeChildRange(start, count);
	}

	/**
	 * Empties the array without detaching children, clearing focus or invalidating.
	 */
	protected void removeAllViewsNoNotify() {
		int count = this.childCount;
		if (count > 0) {
			GLView[] children = this.children;
			this.childCount = 0;
			for (int i = count - 1; i >= 0; i--) {
				children[i].parent = null;
				children[i] = null;
			}
		}
	}

	// Walks up the parent chain, marking each ancestor dirty for the child's rectangle
	@Override
	public final void invalidateChild(GLView child, Rect dirty) {
		if (this.attachInfo == null) {
			return;
		}

		WindowHost info = this.attachInfo;
		int[] location = info.tempLocation;
		location[0] = child.left;
		location[1] = child.top;
		// A child whose drawing-animation bit is set marks every ancestor with the same bit, and
		// the root GLContentView gets its animating flag set, so the next frame redraws the path.
		boolean drawAnimation = (child.privateFlags & 0x40) == 64;
		boolean isOpaque = (child.isOpaque()) && (!drawAnimation) && (child.getAnimation() == null);
		// Ancestors are marked opaque-dirty only when the child is opaque and not animating.
		int dirtyFlag = isOpaque ? 4194304 : 2097152;
		GLViewParent parent = this;
		do {
			GLView parentView;
			if ((parent instanceof GLView)) {
				parentView = (GLView) parent;
			} else {
				parentView = null;
			}

			if (drawAnimation) {
				if (parentView != null) {
					parentView.privateFlags |= 64;
				} else if ((parent instanceof GLContentView)) {
					GLContentView viewRootImpl = (GLContentView) parent;
					viewRootImpl.animating = true;
				}
			}

			// An ancestor already marked with the non-opaque dirty value 2097152 keeps it; the
			// opaque value never replaces it.
			if ((parentView != null) && ((parentView.privateFlags & DIRTY_MASK) != 2097152)) {
				parentView.privateFlags = (parentView.privateFlags & ~DIRTY_MASK | dirtyFlag);
			}
			// Each ancestor's invalidateChildInParent maps the rect into its parent and returns the
			// next parent, or null to stop the walk.
			parent = parent.invalidateChildInParent(location, dirty);
		} while (parent != null);
	}
	
	/**
	 * Maps a dirty rect from child coordinates into this group and returns the next parent, or
	 * null to stop. A group not yet drawn stops the walk.
	 */
	@Override
	public GLViewParent invalidateChildInParent(int[] location, Rect dirty) {
		if ((this.privateFlags & DRAWN) != DRAWN) {
			return null;
		}

		// When bit 128 is set and bit 16 is clear, the whole group becomes dirty whatever the
		// child rect was.
		if ((this.flags & 0x90) == 128) {
			this.privateFlags &= 0xFFFF7FDF;
			location[0] = this.left;
			location[1] = this.top;
			dirty.set(0, 0, this.right - location[0], this.bottom - location[1]);
			return this.parent;
		}

		// The rect moves by the child position minus scroll and is clipped to this group's size.
		// For example, a child at 10,20 with dirty 0,0,5,5 and no scroll gives 10,20,15,25, which
		// continues upward.
		dirty.offset(location[0] - this.scrollX, location[1] - this.scrollY);
		int l = this.left;
		int t = this.top;
		boolean insideChildBounds = dirty.intersect(0, 0, this.right - l, this.bottom - t);
		if ((insideChildBounds) || ((this.privateFlags & 0x40) == 64)) {
			this.privateFlags &= 0xFFFF7FFF;
			location[0] = l;
			location[1] = t;
			return this.parent;
		}
		return null;
	}

	/**
	 * Children are cancelled after this view, and then all children are removed without layout or
	 * invalidation.
	 */
	@Override
	public void cancelAllTouches() {
		super.cancelAllTouches();
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			GLView v = getChildAt(i);
			v.cancelAllTouches();
		}
		removeAllViewsInternal();
	}
	
}
