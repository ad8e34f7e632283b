/*
 * Holds one node of a GL-drawn view tree and runs the measure, layout, draw, invalidate, touch and
 * focus passes for that node. Two int bit sets carry most of its state: viewFlags holds settings
 * from attributes or setters, and privateFlags holds runtime state such as pressed, focused, drawn
 * and layout requested. Measure must come before layout: measure caches the specs and sets
 * LAYOUT_REQUIRED, and layout consumes that flag and clears FORCE_LAYOUT, which requestLayout sets
 * on every view up the parent chain. Invalidation reaches the parent only once the view has bounds
 * and has been drawn, and a repeat call before the next draw does nothing. Delayed work goes to
 * the attached window host's handler, or to one shared main-looper handler before attach.
 */
package com.evrotia.gl.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.HapticFeedbackConstants;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;

import com.evrotia.gl.animation.Animation;
import com.evrotia.gl.state.GLCanvas;
import com.evrotia.gl.state.RenderTarget;
import com.evrotia.gl.state.callback.StateCallback;

import java.util.Arrays;

/**
 * Base of the GL view tree: frame, padding, visibility and state flags, background drawable,
 * measure and layout, drawing through a GLCanvas, touch with click and long click, focus,
 * invalidation up to the GLContentView, and the animation hooks GLViewGroup drives.
 */
public class GLView implements Drawable.Callback {
	/**
	 * The visibility values sit in bits 2 and 3, the same bits as VISIBILITY_MASK (0xC), so
	 * setVisibility writes them into viewFlags without any shift.
	 */
	public static final int VISIBLE = 0;
	public static final int INVISIBLE = 4;
	public static final int GONE = 8;

	// viewFlags
	static final int FOCUSABLE = 0x1;
	/**
	 * Covers INVISIBLE (0x4) and GONE (0x8); VISIBLE means neither bit is set.
	 */
	static final int VISIBILITY_MASK = 0xC;
	static final int DISABLED = 0x20;
	static final int WILL_NOT_DRAW = 0x80;
	/**
	 * onTouchEvent consumes events only when CLICKABLE or LONG_CLICKABLE is set.
	 */
	static final int CLICKABLE = 0x4000;
	static final int FOCUSABLE_IN_TOUCH_MODE = 0x40000;
	static final int LONG_CLICKABLE = 0x200000;
	/**
	 * When set, onCreateDrawableState returns the parent's states instead of this view's own.
	 */
	static final int DUPLICATE_PARENT_STATE = 0x400000;

	// privateFlags
	static final int FOCUSED = 0x2;
	static final int SELECTED = 0x4;
	/**
	 * Set by the first setFrame that changes the frame; invalidate reports nothing until this bit
	 * is set.
	 */
	static final int HAS_BOUNDS = 0x10;
	/**
	 * Set by draw and setFrame and cleared by invalidate, so a second invalidate before the next
	 * draw finds it clear and stops.
	 */
	static final int DRAWN = 0x20;
	/**
	 * updateSkipDraw sets this only when WILL_NOT_DRAW is on, there is no background and the alpha
	 * byte of alphaColor is zero.
	 */
	static final int SKIP_DRAW = 0x80;
	/**
	 * Forces getDrawableState to rebuild its cached array on the next call.
	 */
	static final int DRAWABLE_STATE_DIRTY = 0x400;
	/**
	 * measure clears this before onMeasure and checks it afterwards, which enforces that onMeasure
	 * calls setMeasuredDimension.
	 */
	static final int MEASURED_DIMENSION_SET = 0x800;
	/**
	 * Set by requestLayout. It makes measure run again even when the specs are unchanged, and
	 * layout clears it.
	 */
	static final int FORCE_LAYOUT = 0x1000;
	/**
	 * Set after a measure that actually ran, so that the next layout calls onLayout even when the
	 * frame did not move.
	 */
	static final int LAYOUT_REQUIRED = 0x2000;
	static final int PRESSED = 0x4000;
	static final int ANIMATION_STARTED = 0x10000;
	/**
	 * Each draw clears these bits.
	 */
	static final int DIRTY_MASK = 0x600000;
	/**
	 * Set on down until the tap callback runs or is removed. An up arrives in this state still
	 * counts as a click.
	 */
	static final int PREPRESSED = 0x2000000;
	static final int CANCEL_NEXT_UP_EVENT = 0x4000000;
	/**
	 * Reported as state_activated in the drawable state.
	 */
	static final int ACTIVATED = 0x40000000;

	/** Android attributes read by the constructor, sorted as obtainStyledAttributes needs. */
	private static final int[] VIEW_ATTRS = sorted(android.R.attr.id, android.R.attr.tag,
			android.R.attr.background, android.R.attr.padding, android.R.attr.paddingLeft,
			android.R.attr.paddingTop, android.R.attr.paddingRight, android.R.attr.paddingBottom,
			android.R.attr.focusable, android.R.attr.focusableInTouchMode, android.R.attr.visibility,
			android.R.attr.clickable, android.R.attr.longClickable, android.R.attr.enabled,
			android.R.attr.duplicateParentState);
	/**
	 * Maps the android:visibility enum index to a flag value: 0 gives VISIBLE, 1 gives INVISIBLE
	 * and 2 gives GONE (8).
	 */
	private static final int[] VISIBILITY_FLAGS = { VISIBLE, INVISIBLE, GONE };

	/**
	 * Static and shared by all views. It is set from the first non-null context any GLView is
	 * built with and is never replaced afterwards.
	 */
	private static Context applicationContext;
	/**
	 * Created lazily by handler() on the main looper and shared by every view that has no attached
	 * host handler.
	 */
	private static Handler mainHandler;

	public interface OnClickListener {
		void onClick(GLView v);
	}

	/**
	 * Returning true marks the long click as handled, which triggers haptic feedback and stops the
	 * click on the following up.
	 */
	public interface OnLongClickListener {
		boolean onLongClick(GLView v);
	}

	/**
	 * May be null. In that case the constructor leaves resources null and touchSlop at 0.
	 */
	public Context mContext;
	private Resources resources;

	/**
	 * Runtime state bits: FOCUSED, PRESSED, DRAWN, FORCE_LAYOUT and the others declared above.
	 */
	int privateFlags;
	/**
	 * Setting bits from attributes and setters. Changes normally pass through setFlags so that
	 * layout, redraw and drawable state follow.
	 */
	int viewFlags;
	/**
	 * Changed only through assignParent. It holds either a GLView group or the root GLContentView.
	 */
	GLViewParent parent;
	int left;
	int top;
	int right;
	int bottom;
	int scrollX;
	int scrollY;
	int paddingLeft;
	int paddingTop;
	int paddingRight;
	int paddingBottom;
	/**
	 * Non-null from dispatchAttachInfo until dispatchDetachedFromWindow. invalidate, sound,
	 * haptics and the window-focus state all need it.
	 */
	WindowHost attachInfo;
	ViewGroup.LayoutParams layoutParams;
	int id = View.NO_ID;
	Object tag;
	boolean acceptsTouch = true;
	boolean handlesAlpha;
	boolean stateCallbacksEnabled;
	StateCallback[] stateCallbacks;
	/**
	 * Incremented on each attach and never decremented.
	 */
	int windowAttachCount;
	/**
	 * Cleared on down and whenever a long-press check is posted. While true, an up performs no
	 * click.
	 */
	boolean hasPerformedLongPress;
	protected boolean shakeEnabled = true;
	/**
	 * measure compares each new spec with the one stored here to decide whether onMeasure must run
	 * again.
	 */
	int lastWidthMeasureSpec = Integer.MIN_VALUE;
	int lastHeightMeasureSpec = Integer.MIN_VALUE;

	/**
	 * Written only by setMeasuredDimension.
	 */
	private int measuredWidth;
	private int measuredHeight;
	private Drawable background;
	/**
	 * The id last applied through setBackgroundResource. Any direct setBackgroundDrawable resets
	 * it to 0, so setting the same id again afterwards reloads the drawable.
	 */
	private int backgroundResource;
	/**
	 * Cached result of onCreateDrawableState(0). It is rebuilt whenever DRAWABLE_STATE_DIRTY is
	 * set.
	 */
	private int[] drawableState;
	/**
	 * ARGB fill colour. When its top byte is zero, draw paints no fill and SKIP_DRAW may be set.
	 */
	private int alphaColor;
	private boolean hasPixelOverlayed = true;
	private Animation animation;
	private OnClickListener onClickListener;
	private OnLongClickListener onLongClickListener;
	/**
	 * The touch runnables are created on first use and reused for every later gesture.
	 */
	private GLViewCheckForTap pendingCheckForTap;
	private GLViewDelayedCheck pendingCheckForLongPress;
	private GLViewUnsetPressedState unsetPressedState;
	private GLViewRedrawTask redrawTask;
	/**
	 * Extra margin around the view that a move may cross before the press is dropped. It is 0 when
	 * there is no context.
	 */
	private int touchSlop;

	public GLView(Context context) {
		mContext = context;
		resources = context != null ? context.getResources() : null;
		// Only the first view built with a non-null context fixes the application context for all
		// views.
		if (context != null && applicationContext == null) {
			applicationContext = context.getApplicationContext();
		}
		touchSlop = context != null ? ViewConfiguration.get(context).getScaledTouchSlop() : 0;
	}

	/**
	 * Passes defStyle 0, so only the attributes in the AttributeSet and the theme apply.
	 */
	public GLView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public GLView(Context context, AttributeSet attrs, int defStyle) {
		this(context);
		// Without an AttributeSet the view keeps only the work done by the plain constructor.
		if (attrs == null) {
			return;
		}
		// Entries are looked up through attr(), which binary-searches the sorted VIEW_ATTRS, so
		// the order of the list in the source does not matter.
		TypedArray a = context.obtainStyledAttributes(attrs, VIEW_ATTRS, defStyle, 0);
		id = a.getResourceId(attr(android.R.attr.id), View.NO_ID);
		tag = a.getText(attr(android.R.attr.tag));
		// The background is applied before the padding, so padding the drawable reports becomes
		// the fallback for each side that has no attribute of its own.
		Drawable bg = a.getDrawable(attr(android.R.attr.background));
		if (bg != null) {
			setBackgroundDrawable(bg);
		}
		// -1 marks the attribute as absent. Any value of 0 or more overrides all four sides.
		int padding = a.getDimensionPixelSize(attr(android.R.attr.padding), -1);
		if (padding >= 0) {
			setPadding(padding, padding, padding, padding);
		} else {
			// A side without its own attribute keeps the background's padding.
			setPadding(a.getDimensionPixelSize(attr(android.R.attr.paddingLeft), paddingLeft),
					a.getDimensionPixelSize(attr(android.R.attr.paddingTop), paddingTop),
					a.getDimensionPixelSize(attr(android.R.attr.paddingRight), paddingRight),
					a.getDimensionPixelSize(attr(android.R.attr.paddingBottom), paddingBottom));
		}
		// Flags are collected locally and ORed into viewFlags at the end, bypassing setFlags, so
		// construction triggers no layout request or redraw.
		int flags = 0;
		if (a.getBoolean(attr(android.R.attr.focusable), false)) {
			flags |= FOCUSABLE;
		}
		if (a.getBoolean(attr(android.R.attr.focusableInTouchMode), false)) {
			// focusableInTouchMode also sets FOCUSABLE, just as setFocusableInTouchMode does.
			flags |= FOCUSABLE_IN_TOUCH_MODE | FOCUSABLE;
		}
		// For example, visibility="gone" reads index 2 and adds GONE (8).
		flags |= VISIBILITY_FLAGS[a.getInt(attr(android.R.attr.visibility), 0) & 3];
		if (a.getBoolean(attr(android.R.attr.clickable), false)) {
			flags |= CLICKABLE;
		}
		if (a.getBoolean(attr(android.R.attr.longClickable), false)) {
			flags |= LONG_CLICKABLE;
		}
		// enabled defaults to true, so DISABLED is set only by an explicit false.
		if (!a.getBoolean(attr(android.R.attr.enabled), true)) {
			flags |= DISABLED;
		}
		if (a.getBoolean(attr(android.R.attr.duplicateParentState), false)) {
			flags |= DUPLICATE_PARENT_STATE;
		}
		// recycle returns the TypedArray to the pool, so every read must happen before this call.
		a.recycle();
		viewFlags |= flags;
	}

	/**
	 * Sorts the varargs array in place and returns it. binarySearch in attr() needs the ascending
	 * order.
	 */
	private static int[] sorted(int... ids) {
		Arrays.sort(ids);
		return ids;
	}

	/**
	 * Returns the position of attrId in the sorted VIEW_ATTRS, which is the index the TypedArray
	 * uses for that attribute.
	 */
	private static int attr(int attrId) {
		return Arrays.binarySearch(VIEW_ATTRS, attrId);
	}

	// ---------------------------------------------------------------- context and tree

	public Context getContext() {
		return mContext;
	}

	public Resources getResources() {
		return resources;
	}

	/**
	 * Static; returns null until some view has been built with a non-null context.
	 */
	public static Context getApplicationContext() {
		return applicationContext;
	}

	public int getId() {
		return id;
	}

	public final GLViewParent getParent() {
		return parent;
	}

	public final GLViewParent getGLParent() {
		return parent;
	}

	/**
	 * Clearing (null) is always allowed, but a non-null parent is accepted only while there is
	 * none. A view must be detached before it can move to another parent.
	 */
	void assignParent(GLViewParent parent) {
		if (this.parent == null || parent == null) {
			this.parent = parent;
		} else {
			throw new RuntimeException("view " + this + " being added, but it already has a parent");
		}
	}

	/** The GLContentView at the root of this view's tree, or null while the tree has none. */
	public GLContentView getGLContentView() {
		// Climbs through GLView parents. The first parent that is not a GLView ends the walk, and
		// the result is null unless that parent is a GLContentView.
		GLViewParent p = parent;
		while (p instanceof GLView) {
			p = ((GLView) p).parent;
		}
		return p instanceof GLContentView ? (GLContentView) p : null;
	}

	public final GLView findViewById(int id) {
		// Negative ids, View.NO_ID among them, return null without any search.
		if (id < 0) {
			return null;
		}
		return findViewByIdChildren(id);
	}

	/**
	 * Matches only this view; groups override this method to search their children.
	 */
	protected GLView findViewByIdChildren(int id) {
		return id == this.id ? this : null;
	}

	public final GLView findViewWithTag(Object tag) {
		if (tag == null) {
			return null;
		}
		return findViewByTagChildren(tag);
	}

	protected GLView findViewByTagChildren(Object tag) {
		// Uses the query object's equals against this view's tag. Callers pass a non-null tag.
		return tag.equals(this.tag) ? this : null;
	}

	public void bringToFront() {
		if (parent != null) {
			parent.bringChildToFront(this);
		}
	}

	// ---------------------------------------------------------------- geometry

	public final int getWidth() {
		// 0 until the first layout sets the frame.
		return right - left;
	}

	public final int getHeight() {
		return bottom - top;
	}

	public final int getLeft() {
		return left;
	}

	public final int getTop() {
		return top;
	}

	public final int getRight() {
		return right;
	}

	public final int getBottom() {
		return bottom;
	}

	public final int getScrollX() {
		return scrollX;
	}

	public final int getScrollY() {
		return scrollY;
	}

	public final int getMeasuredWidth() {
		return measuredWidth;
	}

	public final int getMeasuredHeight() {
		return measuredHeight;
	}

	public int getPaddingLeft() {
		return paddingLeft;
	}

	public int getPaddingTop() {
		return paddingTop;
	}

	public int getPaddingRight() {
		return paddingRight;
	}

	public int getPaddingBottom() {
		return paddingBottom;
	}

	public void setPadding(int left, int top, int right, int bottom) {
		// A call with unchanged values does nothing; only a real change requests layout.
		if (paddingLeft != left || paddingTop != top || paddingRight != right || paddingBottom != bottom) {
			paddingLeft = left;
			paddingTop = top;
			paddingRight = right;
			paddingBottom = bottom;
			requestLayout();
		}
	}

	public void getHitRect(Rect outRect) {
		// The rect is in the parent's coordinates.
		outRect.set(left, top, right, bottom);
	}

	/** Position of this view's top left corner in the window, through its parents and the content view. */
	public void getLocationInWindow(int[] location) {
		// Each parent adds its own offset minus its scroll. For example, left 10 inside a parent
		// at left 50 scrolled by 20 gives x = 10 + 50 - 20 = 40.
		int x = left;
		int y = top;
		GLViewParent p = parent;
		while (p instanceof GLView) {
			GLView v = (GLView) p;
			x += v.left - v.scrollX;
			y += v.top - v.scrollY;
			p = v.parent;
		}
		location[0] = x;
		location[1] = y;
		// The window host applies the last shift, and only while the tree hangs under a content
		// view.
		if (attachInfo != null && attachInfo.contentView != null) {
			attachInfo.offsetByWindowLocation(location);
		}
	}

	/** The part of this view inside all its parents, in window coordinates; false if nothing shows. */
	public boolean getGlobalVisibleRect(Rect r) {
		// A zero or negative size returns false and leaves r unchanged.
		if (right - left <= 0 || bottom - top <= 0) {
			return false;
		}
		// Starts in the view's own coordinates. Each step shifts the rect into the parent's
		// coordinates, then clips it to the parent's size. For example, a view 100 wide at left 80
		// in an unscrolled parent 120 wide goes from 0..100 to 80..180 and is clipped to 80..120.
		r.set(0, 0, right - left, bottom - top);
		GLView child = this;
		GLViewParent p = parent;
		while (p instanceof GLView) {
			GLView v = (GLView) p;
			r.offset(child.left - v.scrollX, child.top - v.scrollY);
			if (!r.intersect(0, 0, v.right - v.left, v.bottom - v.top)) {
				return false;
			}
			child = v;
			p = v.parent;
		}
		// After the loop, child is the topmost GLView; its own left and top still need adding
		// because its parent is not a GLView.
		r.offset(child.left, child.top);
		if (attachInfo != null && attachInfo.contentView != null) {
			// Reuses the host's tempLocation array, zeroed first so that it receives only the
			// window offset.
			int[] loc = attachInfo.tempLocation;
			loc[0] = 0;
			loc[1] = 0;
			attachInfo.offsetByWindowLocation(loc);
			r.offset(loc[0], loc[1]);
		}
		return true;
	}

	/**
	 * Moves the frame without any layout. Invalidating the parent repaints the parent's whole
	 * area, which covers both the old and the new position.
	 */
	public void offsetLeftAndRight(int offset) {
		left += offset;
		right += offset;
		invalidateParent();
	}

	public void offsetTopAndBottom(int offset) {
		top += offset;
		bottom += offset;
		invalidateParent();
	}

	private void invalidateParent() {
		// With no GLView parent, as at the root or while detached, the view invalidates itself
		// instead.
		if (parent instanceof GLView) {
			((GLView) parent).invalidate();
		} else {
			invalidate();
		}
	}

	// ---------------------------------------------------------------- measure and layout

	public final void measure(int widthMeasureSpec, int heightMeasureSpec) {
		// Skipped when layout is not forced and neither spec changed; the earlier measured size
		// then stays.
		if ((privateFlags & FORCE_LAYOUT) == FORCE_LAYOUT || widthMeasureSpec != lastWidthMeasureSpec
				|| heightMeasureSpec != lastHeightMeasureSpec) {
			privateFlags &= ~MEASURED_DIMENSION_SET;
			onMeasure(widthMeasureSpec, heightMeasureSpec);
			if ((privateFlags & MEASURED_DIMENSION_SET) != MEASURED_DIMENSION_SET) {
				throw new IllegalStateException("onMeasure did not call setMeasuredDimension()");
			}
			// Makes the next layout call onLayout even if the frame stays the same.
			privateFlags |= LAYOUT_REQUIRED;
		}
		// The specs are stored even when measuring was skipped.
		lastWidthMeasureSpec = widthMeasureSpec;
		lastHeightMeasureSpec = heightMeasureSpec;
	}

	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The default size is the background's intrinsic size when the spec is UNSPECIFIED, and
		// otherwise the spec size.
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
	}

	protected final void setMeasuredDimension(int measuredWidth, int measuredHeight) {
		this.measuredWidth = measuredWidth;
		this.measuredHeight = measuredHeight;
		privateFlags |= MEASURED_DIMENSION_SET;
	}

	protected int getSuggestedMinimumWidth() {
		// Drawables without an intrinsic size report -1, which clamps to 0 here.
		return background == null ? 0 : Math.max(0, background.getIntrinsicWidth());
	}

	protected int getSuggestedMinimumHeight() {
		return background == null ? 0 : Math.max(0, background.getIntrinsicHeight());
	}

	/**
	 * AT_MOST and EXACTLY both return the spec size. For example, AT_MOST 300 with a minimum of 40
	 * gives 300.
	 */
	public static int getDefaultSize(int size, int measureSpec) {
		int mode = View.MeasureSpec.getMode(measureSpec);
		return mode == View.MeasureSpec.UNSPECIFIED ? size : View.MeasureSpec.getSize(measureSpec);
	}

	/**
	 * For example, size 500 gives 300 under AT_MOST 300, 300 under EXACTLY 300 and 500 under
	 * UNSPECIFIED.
	 */
	public static int resolveSize(int size, int measureSpec) {
		int specSize = View.MeasureSpec.getSize(measureSpec);
		switch (View.MeasureSpec.getMode(measureSpec)) {
			case View.MeasureSpec.AT_MOST:
				return Math.min(size, specSize);
			case View.MeasureSpec.EXACTLY:
				return specSize;
			default:
				return size;
		}
	}

	public void layout(int l, int t, int r, int b) {
		boolean changed = setFrame(l, t, r, b);
		if (changed || (privateFlags & LAYOUT_REQUIRED) == LAYOUT_REQUIRED) {
			onLayout(changed, l, t, r, b);
			privateFlags &= ~LAYOUT_REQUIRED;
		}
		// FORCE_LAYOUT is cleared whether or not onLayout ran.
		privateFlags &= ~FORCE_LAYOUT;
	}

	/**
	 * Repaints the old area, stores the new frame, calls onSizeChanged only when the size differs
	 * (a pure move skips it), then repaints the new area. It returns false for an identical frame.
	 */
	private boolean setFrame(int l, int t, int r, int b) {
		if (left == l && right == r && top == t && bottom == b) {
			return false;
		}
		int oldWidth = right - left;
		int oldHeight = bottom - top;
		// Called while the old coordinates are still set, so the reported rect covers the old
		// size.
		invalidate();
		left = l;
		top = t;
		right = r;
		bottom = b;
		// From here on invalidate may report to the parent.
		privateFlags |= HAS_BOUNDS;
		if (oldWidth != r - l || oldHeight != b - t) {
			// The new size comes first, then the old one. On the first layout the old size is 0 x
			// 0.
			onSizeChanged(r - l, b - t, oldWidth, oldHeight);
		}
		// The new area is drawn whatever the old one was.
		privateFlags |= DRAWN;
		invalidate();
		return true;
	}

	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
	}

	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
	}

	public ViewGroup.LayoutParams getLayoutParams() {
		return layoutParams;
	}

	/**
	 * A null argument throws. Any valid params trigger a layout request.
	 */
	public void setLayoutParams(ViewGroup.LayoutParams params) {
		if (params == null) {
			throw new NullPointerException("params == null");
		}
		layoutParams = params;
		requestLayout();
	}

	public void requestLayout() {
		// The climb stops at a parent that already requested layout, because every view above that
		// parent is already marked.
		privateFlags |= FORCE_LAYOUT;
		if (parent != null && !parent.isLayoutRequested()) {
			parent.requestLayout();
		}
	}

	public boolean isLayoutRequested() {
		return (privateFlags & FORCE_LAYOUT) == FORCE_LAYOUT;
	}

	// ---------------------------------------------------------------- flags and visibility

	void setFlags(int flags, int mask) {
		// The masked bits of flags replace the same bits of viewFlags, and XOR of old and new
		// gives the bits that changed. For example, VISIBLE to GONE gives changed = 0x8.
		int old = viewFlags;
		viewFlags = (viewFlags & ~mask) | (flags & mask);
		int changed = old ^ viewFlags;
		if ((changed & VISIBILITY_MASK) != 0) {
			// A switch between VISIBLE and INVISIBLE keeps the view's space, so only a change that
			// involves GONE requests layout.
			if ((changed & GONE) != 0 || (viewFlags & VISIBILITY_MASK) == GONE) {
				requestLayout();
			}
			// The parent repaints because the view may now cover, or stop covering, part of it.
			invalidateParent();
			dispatchVisibilityChanged((viewFlags & VISIBILITY_MASK) == VISIBLE);
		}
		if ((changed & WILL_NOT_DRAW) != 0) {
			updateSkipDraw();
		}
		// The enabled state is part of the drawable state, so drawables restyle.
		if ((changed & DISABLED) != 0) {
			refreshDrawableState();
		}
	}

	private void updateSkipDraw() {
		// The unsigned shift yields the alpha byte, 0 to 255, even for negative ARGB ints.
		if ((viewFlags & WILL_NOT_DRAW) != 0 && background == null && (alphaColor >>> 24) == 0) {
			privateFlags |= SKIP_DRAW;
		} else {
			privateFlags &= ~SKIP_DRAW;
		}
	}

	public int getVisibility() {
		return viewFlags & VISIBILITY_MASK;
	}

	public void setVisibility(int visibility) {
		// Any bits outside VISIBILITY_MASK in the argument are masked off.
		setFlags(visibility, VISIBILITY_MASK);
	}

	/** Shows the view; hiding goes through setVisibility. */
	public void setVisible(boolean visible) {
		setVisibility(visible ? VISIBLE : INVISIBLE);
	}

	public void setWillNotDraw(boolean willNotDraw) {
		setFlags(willNotDraw ? WILL_NOT_DRAW : 0, WILL_NOT_DRAW);
	}

	/**
	 * Whether the view's drawing overlaps itself, which a GL renderer needs to know to fade it; the
	 * Canvas stand-in fades each drawable on its own either way.
	 */
	public void setHasPixelOverlayed(boolean overlayed) {
		hasPixelOverlayed = overlayed;
	}

	public boolean isOpaque() {
		return false;
	}

	void needGlobalAttributesUpdate(boolean force) {
	}

	public void dispatchVisibilityChanged(boolean visible) {
	}

	public void freezeSelf(boolean freeze) {
		dispatchFreezeSelf(freeze);
	}

	public void dispatchFreezeSelf(boolean freeze) {
	}

	protected void onViewAddedInternal(GLView child, int visibility) {
	}

	// ---------------------------------------------------------------- background and drawable state

	public void setBackgroundResource(int resid) {
		// The same non-zero id is a no-op, and 0 removes the background.
		if (resid != 0 && resid == backgroundResource) {
			return;
		}
		Drawable d = resid != 0 ? getResources().getDrawable(resid) : null;
		setBackgroundDrawable(d);
		// Stored after the call because setBackgroundDrawable resets it to 0.
		backgroundResource = resid;
	}

	public void setBackground(Drawable d) {
		setBackgroundDrawable(d);
	}

	public void setBackgroundDrawable(Drawable d) {
		// Reset even when d is the current drawable and the method returns early.
		backgroundResource = 0;
		if (d == background) {
			return;
		}
		// The old drawable is unhooked so that it can no longer invalidate this view or post
		// runnables through it.
		if (background != null) {
			background.setCallback(null);
			unscheduleDrawable(background);
		}
		// Layout is requested only when the minimum size may change. For example, swapping two 48
		// x 48 images only redraws.
		boolean sizeChanged = d == null || background == null
				|| d.getIntrinsicWidth() != background.getIntrinsicWidth()
				|| d.getIntrinsicHeight() != background.getIntrinsicHeight();
		background = d;
		if (d != null) {
			Rect padding = new Rect();
			// The drawable's padding replaces all four sides of the view's padding, but only when
			// getPadding reports that it has padding.
			if (d.getPadding(padding)) {
				setPadding(padding.left, padding.top, padding.right, padding.bottom);
			}
			d.setCallback(this);
			// A stateful drawable receives the current state at once instead of waiting for the
			// next state change.
			if (d.isStateful()) {
				d.setState(getDrawableState());
			}
			// The drawable is shown only when the view is VISIBLE; false means no restart.
			d.setVisible(getVisibility() == VISIBLE, false);
		}
		// A background or its absence changes whether SKIP_DRAW applies.
		updateSkipDraw();
		if (sizeChanged) {
			requestLayout();
		}
		invalidate();
	}

	/** The colour a plain colour background fills with, else 0. */
	public int getBackgroundColor() {
		// Non-colour backgrounds, and no background at all, return 0.
		return background instanceof ColorDrawable ? ((ColorDrawable) background).getColor() : 0;
	}

	/** Fills the view with this colour under its content; AlphaColorAnimation animates its alpha byte. */
	public void setAlphaColor(int argb) {
		if (alphaColor != argb) {
			alphaColor = argb;
			updateSkipDraw();
			invalidate();
		}
	}

	public void setColorFilter(int color, PorterDuff.Mode mode) {
		if (background != null) {
			background.setColorFilter(color, mode);
			invalidate();
		}
	}

	/** Unhooks a drawable this view no longer shows, so it holds no reference back to the view. */
	public void releaseDrawableReference(Drawable d) {
		if (d != null) {
			d.setCallback(null);
			unscheduleDrawable(d);
		}
	}

	/**
	 * Accepts only the background. Subclasses with more drawables override this so that invalidate
	 * and scheduling work for those drawables too.
	 */
	protected boolean verifyDrawable(Drawable who) {
		return who == background;
	}

	@Override
	public void invalidateDrawable(Drawable who) {
		if (verifyDrawable(who)) {
			invalidate();
		}
	}

	@Override
	public void scheduleDrawable(Drawable who, Runnable what, long when) {
		if (verifyDrawable(who) && what != null) {
			// The drawable itself is the token, so unscheduleDrawable(who) can remove all its
			// runnables at once.
			handler().postAtTime(what, who, when);
		}
	}

	@Override
	public void unscheduleDrawable(Drawable who, Runnable what) {
		if (verifyDrawable(who) && what != null) {
			handler().removeCallbacks(what, who);
		}
	}

	public void unscheduleDrawable(Drawable who) {
		if (who != null) {
			// Removes every runnable and message posted with that drawable as the token.
			handler().removeCallbacksAndMessages(who);
		}
	}

	protected void drawableStateChanged() {
		Drawable d = background;
		if (d != null && d.isStateful()) {
			d.setState(getDrawableState());
		}
	}

	public void refreshDrawableState() {
		// The cache is marked dirty first, so getDrawableState inside drawableStateChanged builds
		// a fresh array.
		privateFlags |= DRAWABLE_STATE_DIRTY;
		drawableStateChanged();
		if (parent != null) {
			parent.childDrawableStateChanged(this);
		}
	}

	public final int[] getDrawableState() {
		// Returns the cached array itself, so callers must not modify it.
		if (drawableState != null && (privateFlags & DRAWABLE_STATE_DIRTY) == 0) {
			return drawableState;
		}
		drawableState = onCreateDrawableState(0);
		privateFlags &= ~DRAWABLE_STATE_DIRTY;
		return drawableState;
	}

	/**
	 * The view's states (pressed, focused, selected, enabled, activated, window focused) followed by
	 * extraSpace zero slots for mergeDrawableStates. A view with duplicateParentState takes its
	 * parent's states instead.
	 */
	protected int[] onCreateDrawableState(int extraSpace) {
		// If the parent also duplicates its parent's state, the lookup keeps climbing.
		if ((viewFlags & DUPLICATE_PARENT_STATE) != 0 && parent instanceof GLView) {
			return ((GLView) parent).onCreateDrawableState(extraSpace);
		}
		// Six slots hold the most states this method can add. copyOf trims the array to the n
		// states set plus extraSpace zeros. For example, pressed and enabled with extraSpace 1
		// give {state_pressed, state_enabled, 0}.
		int[] states = new int[6 + extraSpace];
		int n = 0;
		if ((privateFlags & PRESSED) != 0) {
			states[n++] = android.R.attr.state_pressed;
		}
		if ((privateFlags & FOCUSED) != 0) {
			states[n++] = android.R.attr.state_focused;
		}
		if ((privateFlags & SELECTED) != 0) {
			states[n++] = android.R.attr.state_selected;
		}
		if ((viewFlags & DISABLED) == 0) {
			states[n++] = android.R.attr.state_enabled;
		}
		if ((privateFlags & ACTIVATED) != 0) {
			states[n++] = android.R.attr.state_activated;
		}
		if (attachInfo != null && attachInfo.contentView != null && attachInfo.isWindowFocused()) {
			states[n++] = android.R.attr.state_window_focused;
		}
		return Arrays.copyOf(states, n + extraSpace);
	}

	protected static int[] mergeDrawableStates(int[] baseState, int[] additionalState) {
		// Finds the last non-zero slot; the extra states go right after it. For example, {pressed,
		// enabled, 0, 0} plus {checked} writes at index 2. baseState needs enough trailing zeros
		// for every extra state.
		int i = baseState.length - 1;
		while (i >= 0 && baseState[i] == 0) {
			i--;
		}
		System.arraycopy(additionalState, 0, baseState, i + 1, additionalState.length);
		return baseState;
	}

	public void setPressed(boolean pressed) {
		// Drawable state is refreshed and the view redrawn even when the pressed state did not
		// change.
		if (pressed) {
			privateFlags |= PRESSED;
		} else {
			privateFlags &= ~PRESSED;
		}
		refreshDrawableState();
		invalidate();
	}

	public boolean isPressed() {
		return (privateFlags & PRESSED) == PRESSED;
	}

	public boolean isSelected() {
		return (privateFlags & SELECTED) != 0;
	}

	public void setSelected(boolean selected) {
		// Does nothing when the state is unchanged.
		if (((privateFlags & SELECTED) != 0) != selected) {
			privateFlags = selected ? privateFlags | SELECTED : privateFlags & ~SELECTED;
			invalidate();
			refreshDrawableState();
		}
	}

	public void setActivated(boolean activated) {
		if (((privateFlags & ACTIVATED) != 0) != activated) {
			privateFlags = activated ? privateFlags | ACTIVATED : privateFlags & ~ACTIVATED;
			invalidate();
			refreshDrawableState();
			dispatchSetActivated(activated);
		}
	}

	protected void dispatchSetActivated(boolean activated) {
	}

	// ---------------------------------------------------------------- drawing

	/** Background, alpha colour fill, onDraw, then the children. */
	public void draw(GLCanvas canvas) {
		// DRAWN is set before the children draw, so an invalidate raised during the draw clears it
		// again and gets reported.
		privateFlags = (privateFlags & ~DIRTY_MASK) | DRAWN;
		Drawable bg = background;
		if (bg != null) {
			bg.setBounds(0, 0, right - left, bottom - top);
			// OR is zero only when both scrolls are zero. Otherwise the canvas is shifted by the
			// scroll for the background and shifted back afterwards.
			if ((scrollX | scrollY) == 0) {
				canvas.drawDrawable(bg);
			} else {
				canvas.translate(scrollX, scrollY);
				canvas.drawDrawable(bg);
				canvas.translate(-scrollX, -scrollY);
			}
		}
		if ((alphaColor >>> 24) != 0) {
			// Builds a new ColorDrawable on each draw. Its bounds are offset by the scroll so that
			// it covers the same area as the background.
			ColorDrawable fill = new ColorDrawable(alphaColor);
			fill.setBounds(scrollX, scrollY, scrollX + right - left, scrollY + bottom - top);
			canvas.drawDrawable(fill);
		}
		onDraw(canvas);
		dispatchDraw(canvas);
	}

	protected void onDraw(GLCanvas canvas) {
	}

	/** The path GLViewGroup takes for a view that skips its own drawing. */
	void dispatchDraw(GLCanvas canvas, boolean skipped) {
		// Marks the view drawn just as draw does, then draws only the children.
		privateFlags = (privateFlags & ~DIRTY_MASK) | DRAWN;
		dispatchDraw(canvas);
	}

	protected void dispatchDraw(GLCanvas canvas) {
		// beginDraw's return value is passed unchanged to finishDraw. The base versions do
		// nothing.
		int saveCount = beginDraw(canvas);
		dispatchDrawChildren(canvas);
		finishDraw(canvas, saveCount);
	}

	int beginDraw(GLCanvas canvas) {
		return 0;
	}

	protected void dispatchDrawChildren(GLCanvas canvas) {
	}

	void finishDraw(GLCanvas canvas, int saveCount) {
	}

	/** Views draw straight onto the canvas; no view here renders through an effect. */
	public RenderTarget obtainEffect(GLCanvas canvas) {
		return null;
	}

	public void computeScroll() {
	}

	/** Time of the frame being drawn, stamped by the GLContentView. */
	public long getDrawingTime() {
		return GLContentView.getCurrentFrameTime();
	}

	// ---------------------------------------------------------------- invalidation

	public void invalidate() {
		// Requires both DRAWN and HAS_BOUNDS. DRAWN is cleared even when nothing can be reported,
		// because the view has no parent or no attachInfo.
		if ((privateFlags & (DRAWN | HAS_BOUNDS)) == (DRAWN | HAS_BOUNDS)) {
			privateFlags &= ~DRAWN;
			GLViewParent p = parent;
			if (p != null && attachInfo != null) {
				// The dirty rect is in the view's own coordinates and covers the whole view.
				p.invalidateChild(this, new Rect(0, 0, right - left, bottom - top));
			}
		}
	}

	public void invalidate(int l, int t, int r, int b) {
		if ((privateFlags & (DRAWN | HAS_BOUNDS)) == (DRAWN | HAS_BOUNDS)) {
			privateFlags &= ~DRAWN;
			GLViewParent p = parent;
			// An empty rect still clears DRAWN but reports nothing. The rect is shifted by the
			// scroll; for example, (10,10,50,50) with scrollY 20 becomes (10,-10,50,30).
			if (p != null && attachInfo != null && l < r && t < b) {
				p.invalidateChild(this, new Rect(l - scrollX, t - scrollY, r - scrollX, b - scrollY));
			}
		}
	}

	/** Redraws the view on the next frame. */
	public void redraw() {
		invalidate();
	}

	/** Lays the view out again and redraws it. */
	public void update() {
		requestLayout();
		invalidate();
	}

	/** Marks the content as changed so the next frame shows it. */
	public void notifyContentChanged() {
		invalidate();
	}

	// ---------------------------------------------------------------- attach and detach

	void dispatchAttachInfo(WindowHost info, int visibility) {
		// The drawable state is marked dirty because window focus, one of its inputs, may now
		// differ.
		attachInfo = info;
		windowAttachCount++;
		privateFlags |= DRAWABLE_STATE_DIRTY;
		onAttachedToWindow();
	}

	void dispatchDetachedFromWindow() {
		onDetachedFromWindow();
		// attachInfo is cleared only after the callback, so onDetachedFromWindow still reaches the
		// host handler.
		attachInfo = null;
	}

	protected void onAttachedToWindow() {
	}

	protected void onDetachedFromWindow() {
		// Pending tap and long-press checks are removed so that they do not fire on a detached
		// view.
		removeTapCallback();
		removeLongPressCallback();
		if (unsetPressedState != null) {
			handler().removeCallbacks(unsetPressedState);
		}
	}

	protected void onFinishInflate() {
	}

	/** Frees what the view holds; subclasses release their drawables and textures. */
	public void cleanup() {
		cancelLongPress();
		if (unsetPressedState != null) {
			handler().removeCallbacks(unsetPressedState);
		}
		if (background != null) {
			// Unhooks the background so that it no longer calls back into this view.
			background.setCallback(null);
		}
		animation = null;
	}

	protected void dispatchSaveState(SparseArray container) {
	}

	protected void dispatchRestoreState(SparseArray container) {
	}

	public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
		return false;
	}

	// ---------------------------------------------------------------- posting

	private Handler handler() {
		// Uses the host handler while attached and otherwise the shared main-looper handler.
		if (attachInfo != null && attachInfo.handler != null) {
			return attachInfo.handler;
		}
		if (mainHandler == null) {
			mainHandler = new Handler(Looper.getMainLooper());
		}
		return mainHandler;
	}

	public boolean post(Runnable action) {
		return handler().post(action);
	}

	public boolean postDelayed(Runnable action, long delayMillis) {
		return handler().postDelayed(action, delayMillis);
	}

	// ---------------------------------------------------------------- animation

	public void startAnimation(Animation animation) {
		// The start time and a reset let a reused animation start over from the first frame it is
		// drawn.
		animation.setStartTime(Animation.START_ON_FIRST_FRAME);
		animation.reset();
		this.animation = animation;
		invalidate();
	}

	public Animation getAnimation() {
		return animation;
	}

	public void clearAnimation() {
		animation = null;
		// The parent repaints because an animated view may have drawn outside its own frame.
		invalidateParent();
	}

	/** Called by the parent on an animation's first frame; GLViewGroup calls onAnimationEnd only after this. */
	protected void onAnimationStart() {
		privateFlags |= ANIMATION_STARTED;
	}

	protected void onAnimationEnd() {
		privateFlags &= ~ANIMATION_STARTED;
	}

	public void onStartAnimation() {
	}

	public void onEndAnimation() {
	}

	// ---------------------------------------------------------------- touch

	public void setOnClickListener(OnClickListener l) {
		// Marks the view clickable even when l is null.
		setFlags(CLICKABLE, CLICKABLE);
		onClickListener = l;
	}

	public void setOnLongClickListener(OnLongClickListener l) {
		setFlags(LONG_CLICKABLE, LONG_CLICKABLE);
		onLongClickListener = l;
	}

	public boolean performClick() {
		// The click sound plays just before the listener runs. Without a listener there is no
		// sound and the result is false.
		if (onClickListener != null) {
			playSoundEffect(SoundEffectConstants.CLICK);
			onClickListener.onClick(this);
			return true;
		}
		return false;
	}

	public boolean performLongClick() {
		boolean handled = false;
		if (onLongClickListener != null) {
			handled = onLongClickListener.onLongClick(this);
		}
		// Haptic feedback fires only when the listener returns true.
		if (handled) {
			performHapticFeedback(HapticFeedbackConstants.LONG_PRESS, 0);
		}
		return handled;
	}

	public boolean performHapticFeedback(int feedbackConstant, int flags) {
		// Returns false when not attached under a content view.
		return attachInfo != null && attachInfo.contentView != null
				&& attachInfo.hapticFeedback(feedbackConstant, flags);
	}

	public void playSoundEffect(int soundConstant) {
		if (attachInfo != null && attachInfo.contentView != null) {
			attachInfo.playSound(soundConstant);
		}
	}

	public boolean dispatchTouchEvent(MotionEvent event) {
		return onTouchEvent(event);
	}

	/**
	 * Press on down (after the tap timeout, GLViewCheckForTap), long click when held past the
	 * long-press timeout (GLViewDelayedCheck), click on up unless the long click was taken.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		int flags = viewFlags;
		boolean clickable = (flags & (CLICKABLE | LONG_CLICKABLE)) != 0;
		// A disabled view that is clickable still consumes events, so they do not fall through to
		// views below, but it reacts to none of them.
		if ((flags & DISABLED) != 0) {
			return clickable;
		}
		if (!clickable) {
			return false;
		}
		switch (event.getAction()) {
			case MotionEvent.ACTION_UP:
				boolean prepressed = (privateFlags & PREPRESSED) != 0;
				if ((privateFlags & PRESSED) != 0 || prepressed) {
					// A long press already taken suppresses the click.
					if (!hasPerformedLongPress) {
						removeLongPressCallback();
						performClick();
					}
					if (unsetPressedState == null) {
						unsetPressedState = new GLViewUnsetPressedState(this);
					}
					// An up that arrives before the tap timeout shows the press now and clears it
					// after the pressed-state duration, so a quick tap still flashes. Otherwise
					// the press is cleared at once on this thread.
					if (prepressed) {
						privateFlags |= PRESSED;
						refreshDrawableState();
						postDelayed(unsetPressedState, ViewConfiguration.getPressedStateDuration());
					} else {
						unsetPressedState.run();
					}
					// Also clears PREPRESSED.
					removeTapCallback();
				}
				break;
			case MotionEvent.ACTION_DOWN:
				if (pendingCheckForTap == null) {
					pendingCheckForTap = new GLViewCheckForTap(this);
				}
				// Down posts only the tap check; the long-press check comes from
				// postCheckForLongClick.
				privateFlags |= PREPRESSED;
				hasPerformedLongPress = false;
				postDelayed(pendingCheckForTap, ViewConfiguration.getTapTimeout());
				break;
			case MotionEvent.ACTION_CANCEL:
				removeTapCallback();
				removeLongPressCallback();
				setPressed(false);
				break;
			case MotionEvent.ACTION_MOVE:
				int x = (int) event.getX();
				int y = (int) event.getY();
				// The slop widens the bounds on every side. For example, with a width of 100 and a
				// slop of 16, x from -16 to 115 counts as inside.
				if (x < -touchSlop || x >= getWidth() + touchSlop || y < -touchSlop || y >= getHeight() + touchSlop) {
					removeTapCallback();
					// Leaving the bounds always removes the tap check, but the press and the
					// long-press check are dropped only if the view was already pressed.
					if ((privateFlags & PRESSED) != 0) {
						removeLongPressCallback();
						setPressed(false);
					}
				}
				break;
			default:
				break;
		}
		// An enabled clickable view consumes every action, including ones it ignores.
		return true;
	}

	void postCheckForLongClick(int delayOffset) {
		hasPerformedLongPress = false;
		if (pendingCheckForLongPress == null) {
			pendingCheckForLongPress = new GLViewDelayedCheck(this);
		}
		pendingCheckForLongPress.saveVersion();
		// The delay is the long-press timeout minus delayOffset. For example, a 500 ms timeout
		// with offset 100 fires 400 ms later.
		postDelayed(pendingCheckForLongPress, ViewConfiguration.getLongPressTimeout() - delayOffset);
	}

	private void removeTapCallback() {
		if (pendingCheckForTap != null) {
			// PREPRESSED is cleared only if a tap callback was ever created.
			privateFlags &= ~PREPRESSED;
			handler().removeCallbacks(pendingCheckForTap);
		}
	}

	private void removeLongPressCallback() {
		if (pendingCheckForLongPress != null) {
			handler().removeCallbacks(pendingCheckForLongPress);
		}
	}

	public void cancelLongPress() {
		removeLongPressCallback();
		removeTapCallback();
	}

	/** Drops the gesture in progress: the next event this view gets becomes a cancel. */
	public void cancelAllTouches() {
		privateFlags |= CANCEL_NEXT_UP_EVENT;
		cancelLongPress();
		if (isPressed()) {
			setPressed(false);
		}
	}

	public boolean dispatchHoverEvent(MotionEvent event) {
		return false;
	}

	// ---------------------------------------------------------------- keys

	public boolean dispatchKeyDown(KeyEvent event) {
		return onKeyDown(event.getKeyCode(), event);
	}

	public boolean dispatchKeyUp(KeyEvent event) {
		return onKeyUp(event.getKeyCode(), event);
	}

	public boolean dispatchKeyLongPress(KeyEvent event) {
		return onKeyLongPress(event.getKeyCode(), event);
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return false;
	}

	public boolean onKeyLongPress(int keyCode, KeyEvent event) {
		return false;
	}

	// ---------------------------------------------------------------- focus

	public boolean isFocusable() {
		return (viewFlags & FOCUSABLE) == FOCUSABLE;
	}

	public void setFocusable(boolean focusable) {
		// Turning focus off also clears FOCUSABLE_IN_TOUCH_MODE, which keeps the rule that
		// touch-mode focus implies focusable. Only turning it on tells the parent.
		if (!focusable) {
			setFlags(0, FOCUSABLE_IN_TOUCH_MODE);
		}
		setFlags(focusable ? FOCUSABLE : 0, FOCUSABLE);
		if (focusable && parent != null) {
			parent.focusableViewAvailable(this);
		}
	}

	public void setFocusableInTouchMode(boolean focusableInTouchMode) {
		// Turning this off leaves FOCUSABLE as it is.
		setFlags(focusableInTouchMode ? FOCUSABLE_IN_TOUCH_MODE : 0, FOCUSABLE_IN_TOUCH_MODE);
		if (focusableInTouchMode) {
			setFlags(FOCUSABLE, FOCUSABLE);
		}
	}

	public boolean isFocused() {
		return (privateFlags & FOCUSED) != 0;
	}

	/** True if this view or a descendant has focus. */
	public boolean hasFocus() {
		return (privateFlags & FOCUSED) != 0;
	}

	public boolean hasFocusable() {
		return (viewFlags & VISIBILITY_MASK) == VISIBLE && isFocusable();
	}

	public GLView getFocusedView() {
		return isFocused() ? this : null;
	}

	public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
		return focusSearchChildren(direction, previouslyFocusedRect);
	}

	/** Takes focus if this view can; a group first offers it to its children as its mode says. */
	public boolean focusSearchChildren(int direction, Rect previouslyFocusedRect) {
		// Needs a focusable, visible view. While the host is in touch mode,
		// FOCUSABLE_IN_TOUCH_MODE is needed too.
		if (!isFocusable() || (viewFlags & VISIBILITY_MASK) != VISIBLE) {
			return false;
		}
		if (attachInfo != null && attachInfo.contentView != null && attachInfo.isInTouchMode()
				&& (viewFlags & FOCUSABLE_IN_TOUCH_MODE) == 0) {
			return false;
		}
		handleFocusGainInternal(direction, previouslyFocusedRect);
		return true;
	}

	/** Gains focus (the group version first takes it from its focused child). */
	void handleFocusGainInternal(int direction, Rect previouslyFocusedRect) {
		// Does nothing if the view is already focused. The parent is told before onFocusChanged
		// runs.
		if ((privateFlags & FOCUSED) == 0) {
			privateFlags |= FOCUSED;
			if (parent != null) {
				parent.requestChildFocus(this, this);
			}
			onFocusChanged(true, direction, previouslyFocusedRect);
			refreshDrawableState();
		}
	}

	/** Loses focus without telling the parent. */
	void clearFocusInternal() {
		// Does nothing if the view is not focused.
		if ((privateFlags & FOCUSED) != 0) {
			privateFlags &= ~FOCUSED;
			onFocusChanged(false, 0, null);
			refreshDrawableState();
		}
	}

	void clearFocusForRemoval() {
		clearFocusInternal();
	}

	/** Loses focus and tells the parent. */
	public void unFocus() {
		// Unlike clearFocusInternal, this tells the parent through clearChildFocus before
		// onFocusChanged runs.
		if ((privateFlags & FOCUSED) != 0) {
			privateFlags &= ~FOCUSED;
			if (parent != null) {
				parent.clearChildFocus(this);
			}
			onFocusChanged(false, 0, null);
			refreshDrawableState();
		}
	}

	public void clearFocus() {
		unFocus();
	}

	protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
		// The default only redraws, so focus-dependent drawing updates.
		invalidate();
	}

	public void onWindowFocusChanged(boolean hasWindowFocus) {
		// Losing window focus drops the press. The drawable state is refreshed either way because
		// window focus is one of its inputs.
		if (!hasWindowFocus && isPressed()) {
			setPressed(false);
		}
		refreshDrawableState();
	}
}
