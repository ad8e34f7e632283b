/*
 * Measures every visible child against the full parent spec, then sizes itself to the widest and
 * tallest child including margins, plus padding. That size is kept at or above the suggested
 * minimum and resolved against the specs. Layout places each non-GONE child inside the padded box
 * by its horizontal and vertical gravity, with direction always taken as left-to-right, so
 * children overlap rather than share space.
 */
package com.evrotia.gl.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Stacks its children, each placed by its layout gravity and margins; it is as big as its biggest
 * child plus padding.
 */
public class GLFrameLayout extends GLViewGroup {

	public GLFrameLayout(Context context) {
		super(context);
	}

	public GLFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GLFrameLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int count = getChildCount();
		int maxWidth = 0;
		int maxHeight = 0;
		for (int i = 0; i < count; i++) {
			GLView child = getChildAt(i);
			if (child.getVisibility() != GONE) {
				// Each child is given zero used space and is measured as if it were alone, since
				// children stack rather than divide the frame.
				measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
				ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) child.getLayoutParams();
				maxWidth = Math.max(maxWidth, child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin);
				maxHeight = Math.max(maxHeight, child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin);
			}
		}
		// Padding is added after the maximum is taken, so it counts once rather than once per
		// child.
		maxWidth = Math.max(maxWidth + paddingLeft + paddingRight, getSuggestedMinimumWidth());
		maxHeight = Math.max(maxHeight + paddingTop + paddingBottom, getSuggestedMinimumHeight());
		setMeasuredDimension(resolveSize(maxWidth, widthMeasureSpec), resolveSize(maxHeight, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		int count = getChildCount();
		int parentLeft = paddingLeft;
		int parentRight = right - left - paddingRight;
		int parentTop = paddingTop;
		int parentBottom = bottom - top - paddingBottom;
		for (int i = 0; i < count; i++) {
			GLView child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			LayoutParams lp = (LayoutParams) child.getLayoutParams();
			int width = child.getMeasuredWidth();
			int height = child.getMeasuredHeight();
			// -1 is the unset gravity. Any other value has start and end turned into left and
			// right under left-to-right direction.
			int gravity = lp.gravity == -1 ? Gravity.TOP | Gravity.LEFT
					: Gravity.getAbsoluteGravity(lp.gravity, View.LAYOUT_DIRECTION_LTR);
			int childLeft;
			switch (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) {
				case Gravity.CENTER_HORIZONTAL:
					// Centres the child in the padded box, then shifts it by leftMargin minus
					// rightMargin. For example, a box of 0..100, width 40 and margins 10 and 0
					// give 30 + 10 = 40.
					childLeft = parentLeft + (parentRight - parentLeft - width) / 2 + lp.leftMargin - lp.rightMargin;
					break;
				case Gravity.RIGHT:
					// The measured width is used as it is, so a child wider than the box starts
					// left of parentLeft.
					childLeft = parentRight - width - lp.rightMargin;
					break;
				default:
					childLeft = parentLeft + lp.leftMargin;
					break;
			}
			int childTop;
			switch (gravity & Gravity.VERTICAL_GRAVITY_MASK) {
				case Gravity.CENTER_VERTICAL:
					childTop = parentTop + (parentBottom - parentTop - height) / 2 + lp.topMargin - lp.bottomMargin;
					break;
				case Gravity.BOTTOM:
					childTop = parentBottom - height - lp.bottomMargin;
					break;
				default:
					childTop = parentTop + lp.topMargin;
					break;
			}
			child.layout(childLeft, childTop, childLeft + width, childTop + height);
		}
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		// onLayout casts to this type, so other params must be converted first.
		return p instanceof LayoutParams;
	}

	@Override
	protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
		// Children added without params fill the frame.
		return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	}

	@Override
	public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new LayoutParams(getContext(), attrs);
	}

	@Override
	protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		return new LayoutParams(p);
	}

	/**
	 * Size, margins and layout_gravity of a child; gravity -1 means top left.
	 */
	public static class LayoutParams extends FrameLayout.LayoutParams {
		public LayoutParams(int width, int height) {
			super(width, height);
		}

		public LayoutParams(int width, int height, int gravity) {
			super(width, height, gravity);
		}

		public LayoutParams(Context c, AttributeSet attrs) {
			super(c, attrs);
		}

		/**
		 * Copies width and height through the base constructor, then margins and gravity when the
		 * source carries them. A plain source keeps zero margins and the unset gravity.
		 */
		public LayoutParams(ViewGroup.LayoutParams source) {
			super(source);
			if (source instanceof ViewGroup.MarginLayoutParams) {
				ViewGroup.MarginLayoutParams m = (ViewGroup.MarginLayoutParams) source;
				setMargins(m.leftMargin, m.topMargin, m.rightMargin, m.bottomMargin);
			}
			if (source instanceof FrameLayout.LayoutParams) {
				gravity = ((FrameLayout.LayoutParams) source).gravity;
			}
		}
	}
}
