/*
 * Measures along the main axis (height when vertical, width when horizontal) in up to two passes.
 * The first pass measures each visible child and sums sizes and margins, deferring weighted
 * zero-size children when the main spec is EXACTLY. If the resolved main size differs from that
 * sum and some child has weight, a second pass splits the difference among the weighted children
 * and re-measures them exactly. The sum is stored in totalLength, which onLayout uses to place the
 * run by gravity, so layout depends on a preceding measure.
 */
package com.evrotia.gl.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * Puts its children in a row (horizontal) or a column (vertical), with margins; space left over
 * along that axis goes to the children by their layout_weight, and gravity places the line and
 * each child across it.
 */
public class GLLinearLayout extends GLViewGroup {
	public static final int HORIZONTAL = LinearLayout.HORIZONTAL;
	public static final int VERTICAL = LinearLayout.VERTICAL;

	/** android:gravity, android:orientation (ascending ids, as obtainStyledAttributes needs). */
	private static final int[] ATTRS = { android.R.attr.gravity, android.R.attr.orientation };

	/**
	 * Only VERTICAL is ever tested, so any other value behaves as horizontal.
	 */
	private int orientation = HORIZONTAL;
	private int gravity = Gravity.LEFT | Gravity.TOP;
	/**
	 * This is the sum of child main sizes, margins and padding from the last onMeasure. onLayout
	 * subtracts it from the actual size to find free space.
	 */
	private int totalLength;

	public GLLinearLayout(Context context) {
		super(context);
	}

	public GLLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, ATTRS);
		// The indices follow ATTRS: 1 is orientation and 0 is gravity. The current gravity field
		// is the default.
		orientation = a.getInt(1, HORIZONTAL);
		setGravity(a.getInt(0, gravity));
		a.recycle();
	}

	private void setGravity(int gravity) {
		// A gravity missing an axis gets LEFT or TOP for it, so each axis has a value for
		// onLayout's switches.
		if ((gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == 0) {
			gravity |= Gravity.LEFT;
		}
		if ((gravity & Gravity.VERTICAL_GRAVITY_MASK) == 0) {
			gravity |= Gravity.TOP;
		}
		this.gravity = Gravity.getAbsoluteGravity(gravity, View.LAYOUT_DIRECTION_LTR);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		boolean vertical = orientation == VERTICAL;
		int mainSpec = vertical ? heightMeasureSpec : widthMeasureSpec;
		boolean mainExact = View.MeasureSpec.getMode(mainSpec) == View.MeasureSpec.EXACTLY;
		int count = getChildCount();
		float totalWeight = 0;
		int length = 0;
		int maxCross = 0;
		for (int i = 0; i < count; i++) {
			GLView child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) child.getLayoutParams();
			totalWeight += lp.weight;
			int mainSize = vertical ? lp.height : lp.width;
			// A weighted child with main size 0 under an exact spec gets only its weight share, so
			// measuring it now would be wasted. Its margins still count toward length.
			if (mainExact && mainSize == 0 && lp.weight > 0) {
				// Measured once the free space is known.
				length += vertical ? lp.topMargin + lp.bottomMargin : lp.leftMargin + lp.rightMargin;
				continue;
			}
			// Once any weight has been seen, including this child's, the remaining children are
			// measured as if no space were used, because weighted space is split afterwards.
			// Before that, the length used so far is subtracted.
			int used = totalWeight == 0 ? length : 0;
			if (vertical) {
				measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, used);
			} else {
				measureChildWithMargins(child, widthMeasureSpec, used, heightMeasureSpec, 0);
			}
			length += mainOf(child, lp, vertical);
			maxCross = Math.max(maxCross, crossOf(child, lp, vertical));
		}
		length += vertical ? paddingTop + paddingBottom : paddingLeft + paddingRight;
		int mainMin = vertical ? getSuggestedMinimumHeight() : getSuggestedMinimumWidth();
		int mainResolved = resolveSize(Math.max(length, mainMin), mainSpec);
		// delta is the leftover space when positive or the overflow when negative. For example, an
		// exact 300 with a length of 200 leaves 100 to share.
		int delta = mainResolved - length;
		if (delta != 0 && totalWeight > 0) {
			float weightSum = totalWeight;
			length = 0;
			for (int i = 0; i < count; i++) {
				GLView child = getChildAt(i);
				if (child.getVisibility() == GONE) {
					continue;
				}
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) child.getLayoutParams();
				if (lp.weight > 0) {
					// Each share is taken from the remaining delta and weight, so rounding losses
					// roll on to later children. With delta 100 and weights 1, 1, 1, the shares
					// are 33, 33 and 34.
					int share = (int) (lp.weight * delta / weightSum);
					weightSum -= lp.weight;
					delta -= share;
					int mainSize = vertical ? lp.height : lp.width;
					int measured = vertical ? child.getMeasuredHeight() : child.getMeasuredWidth();
					// A deferred child gets just its share, while the others grow or shrink from
					// their measured size. Negative results are clamped to 0.
					int childMain = Math.max(0, mainSize != 0 || !mainExact ? measured + share : share);
					int exact = View.MeasureSpec.makeMeasureSpec(childMain, View.MeasureSpec.EXACTLY);
					if (vertical) {
						// The cross spec is rebuilt from padding, margins and the child's own
						// cross size.
						child.measure(getChildMeasureSpec(widthMeasureSpec,
								paddingLeft + paddingRight + lp.leftMargin + lp.rightMargin, lp.width), exact);
					} else {
						child.measure(exact, getChildMeasureSpec(heightMeasureSpec,
								paddingTop + paddingBottom + lp.topMargin + lp.bottomMargin, lp.height));
					}
				}
				// length is rebuilt from scratch over every visible child, weighted or not, so it
				// reflects the new sizes.
				length += mainOf(child, lp, vertical);
				maxCross = Math.max(maxCross, crossOf(child, lp, vertical));
			}
			length += vertical ? paddingTop + paddingBottom : paddingLeft + paddingRight;
		}
		// Without weight, totalLength can differ from the measured main size, and onLayout's
		// gravity uses that gap.
		totalLength = length;
		if (vertical) {
			maxCross = Math.max(maxCross + paddingLeft + paddingRight, getSuggestedMinimumWidth());
			setMeasuredDimension(resolveSize(maxCross, widthMeasureSpec), mainResolved);
		} else {
			maxCross = Math.max(maxCross + paddingTop + paddingBottom, getSuggestedMinimumHeight());
			setMeasuredDimension(mainResolved, resolveSize(maxCross, heightMeasureSpec));
		}
	}

	private static int mainOf(GLView child, LinearLayout.LayoutParams lp, boolean vertical) {
		return vertical ? child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin
				: child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
	}

	private static int crossOf(GLView child, LinearLayout.LayoutParams lp, boolean vertical) {
		return vertical ? child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin
				: child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		boolean vertical = orientation == VERTICAL;
		int width = r - l;
		int height = b - t;
		int pos;
		int mainGravity = vertical ? gravity & Gravity.VERTICAL_GRAVITY_MASK : gravity & Gravity.HORIZONTAL_GRAVITY_MASK;
		// The free space along the main axis is negative when children overflow. For example, with
		// height 200, totalLength 150, CENTER_VERTICAL and paddingTop 10, the first child starts
		// at 25 + 10 = 35.
		int space = (vertical ? height : width) - totalLength;
		if (mainGravity == Gravity.BOTTOM || mainGravity == Gravity.RIGHT) {
			pos = space;
		} else if (mainGravity == Gravity.CENTER_VERTICAL || mainGravity == Gravity.CENTER_HORIZONTAL) {
			pos = space / 2;
		} else {
			pos = 0;
		}
		pos += vertical ? paddingTop : paddingLeft;
		int crossStart = vertical ? paddingLeft : paddingTop;
		int crossEnd = vertical ? width - paddingRight : height - paddingBottom;
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			GLView child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) child.getLayoutParams();
			int cw = child.getMeasuredWidth();
			int ch = child.getMeasuredHeight();
			// A child without its own layout_gravity (a negative value) follows the layout's
			// gravity on the cross axis.
			int g = lp.gravity < 0 ? gravity : Gravity.getAbsoluteGravity(lp.gravity, View.LAYOUT_DIRECTION_LTR);
			if (vertical) {
				int x;
				switch (g & Gravity.HORIZONTAL_GRAVITY_MASK) {
					case Gravity.CENTER_HORIZONTAL:
						x = crossStart + (crossEnd - crossStart - cw) / 2 + lp.leftMargin - lp.rightMargin;
						break;
					case Gravity.RIGHT:
						x = crossEnd - cw - lp.rightMargin;
						break;
					default:
						x = crossStart + lp.leftMargin;
						break;
				}
				// Margins are added on both sides as pos advances, matching how mainOf counted
				// them during measure.
				pos += lp.topMargin;
				child.layout(x, pos, x + cw, pos + ch);
				pos += ch + lp.bottomMargin;
			} else {
				int y;
				switch (g & Gravity.VERTICAL_GRAVITY_MASK) {
					case Gravity.CENTER_VERTICAL:
						y = crossStart + (crossEnd - crossStart - ch) / 2 + lp.topMargin - lp.bottomMargin;
						break;
					case Gravity.BOTTOM:
						y = crossEnd - ch - lp.bottomMargin;
						break;
					default:
						y = crossStart + lp.topMargin;
						break;
				}
				pos += lp.leftMargin;
				child.layout(pos, y, pos + cw, y + ch);
				pos += cw + lp.rightMargin;
			}
		}
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		// onMeasure and onLayout cast to LinearLayout.LayoutParams, so other params must be
		// converted first.
		return p instanceof LinearLayout.LayoutParams;
	}

	@Override
	protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
		// Vertical children default to full width, while horizontal ones wrap in both directions.
		return orientation == VERTICAL ? new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
				: new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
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
	 * Size, margins, layout_weight and layout_gravity of a child.
	 */
	public static class LayoutParams extends LinearLayout.LayoutParams {
		public LayoutParams(int width, int height) {
			super(width, height);
		}

		public LayoutParams(int width, int height, float weight) {
			super(width, height, weight);
		}

		public LayoutParams(Context c, AttributeSet attrs) {
			super(c, attrs);
		}

		/**
		 * Copies the size, then margins, then weight and gravity when the source has them.
		 * Otherwise weight stays 0 and gravity stays unset.
		 */
		public LayoutParams(ViewGroup.LayoutParams source) {
			super(source);
			if (source instanceof ViewGroup.MarginLayoutParams) {
				ViewGroup.MarginLayoutParams m = (ViewGroup.MarginLayoutParams) source;
				setMargins(m.leftMargin, m.topMargin, m.rightMargin, m.bottomMargin);
			}
			if (source instanceof LinearLayout.LayoutParams) {
				weight = ((LinearLayout.LayoutParams) source).weight;
				gravity = ((LinearLayout.LayoutParams) source).gravity;
			}
		}
	}
}
