package com.evrotia.gl.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * Places each child by its RelativeLayout rules: against the parent (alignParent*, center*) or
 * against a sibling named by id (above, below, toLeftOf, toRightOf, align*). A child without a rule
 * on an axis sits at the top left.
 */
public class GLRelativeLayout extends GLViewGroup {
	private int pass;

	public GLRelativeLayout(Context context) {
		super(context);
	}

	public GLRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = View.MeasureSpec.getSize(widthMeasureSpec);
		int height = View.MeasureSpec.getSize(heightMeasureSpec);
		pass++;
		int maxRight = 0;
		int maxBottom = 0;
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			GLView child = getChildAt(i);
			if (child.getVisibility() != GONE) {
				LayoutParams lp = place(child, width, height);
				maxRight = Math.max(maxRight, lp.r + lp.rightMargin);
				maxBottom = Math.max(maxBottom, lp.b + lp.bottomMargin);
			}
		}
		setMeasuredDimension(resolveSize(Math.max(maxRight + paddingRight, getSuggestedMinimumWidth()), widthMeasureSpec),
				resolveSize(Math.max(maxBottom + paddingBottom, getSuggestedMinimumHeight()), heightMeasureSpec));
	}

	/** Measures the child and works out its frame, placing the siblings it refers to first. */
	private LayoutParams place(GLView child, int width, int height) {
		LayoutParams lp = (LayoutParams) child.getLayoutParams();
		if (lp.pass == pass) {
			return lp;
		}
		lp.pass = pass;
		int[] rules = lp.getRules();
		int l = -1;
		int r = -1;
		int t = -1;
		int b = -1;
		LayoutParams a;
		if ((a = anchor(rules[RelativeLayout.RIGHT_OF], width, height)) != null) {
			l = a.r + a.rightMargin + lp.leftMargin;
		}
		if ((a = anchor(rules[RelativeLayout.ALIGN_LEFT], width, height)) != null) {
			l = a.l + lp.leftMargin;
		}
		if ((a = anchor(rules[RelativeLayout.LEFT_OF], width, height)) != null) {
			r = a.l - a.leftMargin - lp.rightMargin;
		}
		if ((a = anchor(rules[RelativeLayout.ALIGN_RIGHT], width, height)) != null) {
			r = a.r - lp.rightMargin;
		}
		if ((a = anchor(rules[RelativeLayout.BELOW], width, height)) != null) {
			t = a.b + a.bottomMargin + lp.topMargin;
		}
		if ((a = anchor(rules[RelativeLayout.ALIGN_TOP], width, height)) != null) {
			t = a.t + lp.topMargin;
		}
		if ((a = anchor(rules[RelativeLayout.ABOVE], width, height)) != null) {
			b = a.t - a.topMargin - lp.bottomMargin;
		}
		if ((a = anchor(rules[RelativeLayout.ALIGN_BOTTOM], width, height)) != null) {
			b = a.b - lp.bottomMargin;
		}
		if (rules[RelativeLayout.ALIGN_PARENT_LEFT] != 0) {
			l = paddingLeft + lp.leftMargin;
		}
		if (rules[RelativeLayout.ALIGN_PARENT_RIGHT] != 0) {
			r = width - paddingRight - lp.rightMargin;
		}
		if (rules[RelativeLayout.ALIGN_PARENT_TOP] != 0) {
			t = paddingTop + lp.topMargin;
		}
		if (rules[RelativeLayout.ALIGN_PARENT_BOTTOM] != 0) {
			b = height - paddingBottom - lp.bottomMargin;
		}
		child.measure(spec(l, r, lp.width, width - paddingLeft - paddingRight - lp.leftMargin - lp.rightMargin),
				spec(t, b, lp.height, height - paddingTop - paddingBottom - lp.topMargin - lp.bottomMargin));
		int w = child.getMeasuredWidth();
		int h = child.getMeasuredHeight();
		boolean centerH = rules[RelativeLayout.CENTER_IN_PARENT] != 0 || rules[RelativeLayout.CENTER_HORIZONTAL] != 0;
		boolean centerV = rules[RelativeLayout.CENTER_IN_PARENT] != 0 || rules[RelativeLayout.CENTER_VERTICAL] != 0;
		if (l < 0 && r < 0) {
			l = centerH ? (width - w) / 2 : paddingLeft + lp.leftMargin;
		}
		if (t < 0 && b < 0) {
			t = centerV ? (height - h) / 2 : paddingTop + lp.topMargin;
		}
		lp.l = l >= 0 ? l : r - w;
		lp.r = l >= 0 && r < 0 ? l + w : r >= 0 ? r : lp.l + w;
		lp.t = t >= 0 ? t : b - h;
		lp.b = t >= 0 && b < 0 ? t + h : b >= 0 ? b : lp.t + h;
		return lp;
	}

	private LayoutParams anchor(int id, int width, int height) {
		if (id == 0) {
			return null;
		}
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			GLView v = getChildAt(i);
			if (v.getId() == id && v.getVisibility() != GONE) {
				return place(v, width, height);
			}
		}
		return null;
	}

	/** Exact when both edges are fixed, else the child's own size within the room left. */
	private static int spec(int start, int end, int size, int room) {
		if (start >= 0 && end >= 0) {
			return View.MeasureSpec.makeMeasureSpec(Math.max(0, end - start), View.MeasureSpec.EXACTLY);
		}
		if (size >= 0) {
			return View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY);
		}
		return View.MeasureSpec.makeMeasureSpec(Math.max(0, room),
				size == ViewGroup.LayoutParams.MATCH_PARENT ? View.MeasureSpec.EXACTLY : View.MeasureSpec.AT_MOST);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			GLView child = getChildAt(i);
			if (child.getVisibility() != GONE) {
				LayoutParams lp = (LayoutParams) child.getLayoutParams();
				child.layout(lp.l, lp.t, lp.r, lp.b);
			}
		}
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		return p instanceof LayoutParams;
	}

	@Override
	protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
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
	 * The RelativeLayout rules and margins of a child, with the frame worked out for it.
	 */
	public static class LayoutParams extends RelativeLayout.LayoutParams {
		int l;
		int t;
		int r;
		int b;
		int pass;

		public LayoutParams(int width, int height) {
			super(width, height);
		}

		public LayoutParams(Context c, AttributeSet attrs) {
			super(c, attrs);
		}

		public LayoutParams(ViewGroup.LayoutParams source) {
			super(source);
			if (source instanceof ViewGroup.MarginLayoutParams) {
				ViewGroup.MarginLayoutParams m = (ViewGroup.MarginLayoutParams) source;
				setMargins(m.leftMargin, m.topMargin, m.rightMargin, m.bottomMargin);
			}
		}
	}
}
