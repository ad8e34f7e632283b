/*
 * setImageDrawable is the one path for a drawable from the src attribute, from a resource id or
 * set directly. It makes this view the drawable's callback and keeps the drawable's state and
 * visibility in step with the view. It requests layout only when the intrinsic size may change,
 * and invalidates whenever the drawable actually changes. onMeasure and onDraw both work from that
 * intrinsic size plus padding.
 */
package com.evrotia.gl.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.evrotia.gl.state.GLCanvas;
import com.evrotia.gl.view.GLView;

/**
 * Shows one drawable centred inside its padding at its own size, scaled down (keeping its aspect
 * ratio) when it does not fit; a drawable without an intrinsic size fills the area.
 */
public class GLImageView extends GLView {
	private static final int[] ATTRS = { android.R.attr.src };

	private Drawable drawable;
	private int resource;

	public GLImageView(Context context) {
		super(context);
	}

	public GLImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public GLImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, ATTRS, defStyle, 0);
			Drawable d = a.getDrawable(0);
			a.recycle();
			if (d != null) {
				setImageDrawable(d);
			}
		}
	}

	public void setImageResource(int resId) {
		// A repeated non-zero id returns at once; an id of 0 always passes through and clears the
		// drawable.
		if (resId != 0 && resId == resource) {
			return;
		}
		setImageDrawable(resId != 0 ? getResources().getDrawable(resId) : null);
		// Set after setImageDrawable, which zeroes resource on every call, so only an id given
		// through this method is remembered.
		resource = resId;
	}

	public void setImageDrawable(Drawable d) {
		resource = 0;
		if (d == drawable) {
			return;
		}
		Drawable old = drawable;
		if (old != null) {
			// Detaching the old drawable's callback and scheduled runnables stops a replaced
			// drawable from invalidating or animating this view.
			old.setCallback(null);
			unscheduleDrawable(old);
		}
		drawable = d;
		if (d != null) {
			d.setCallback(this);
			if (d.isStateful()) {
				d.setState(getDrawableState());
			}
			d.setVisible(getVisibility() == VISIBLE, true);
		}
		// A new layout is needed only if the size may change; for example, swapping two 48x48
		// drawables only invalidates.
		if (old == null || d == null || old.getIntrinsicWidth() != d.getIntrinsicWidth()
				|| old.getIntrinsicHeight() != d.getIntrinsicHeight()) {
			requestLayout();
		}
		invalidate();
	}

	public Drawable getDrawable() {
		return drawable;
	}

	@Override
	protected boolean verifyDrawable(Drawable who) {
		return who == drawable || super.verifyDrawable(who);
	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		if (drawable != null && drawable.isStateful()) {
			drawable.setState(getDrawableState());
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// A negative intrinsic size (a drawable without one) counts as 0, so such a drawable asks
		// only for its padding.
		int w = drawable == null ? 0 : Math.max(0, drawable.getIntrinsicWidth());
		int h = drawable == null ? 0 : Math.max(0, drawable.getIntrinsicHeight());
		w = Math.max(w + getPaddingLeft() + getPaddingRight(), getSuggestedMinimumWidth());
		h = Math.max(h + getPaddingTop() + getPaddingBottom(), getSuggestedMinimumHeight());
		setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
	}

	@Override
	protected void onDraw(GLCanvas canvas) {
		Drawable d = drawable;
		if (d == null) {
			return;
		}
		int left = getPaddingLeft();
		int top = getPaddingTop();
		int width = getWidth() - left - getPaddingRight();
		int height = getHeight() - top - getPaddingBottom();
		int dw = d.getIntrinsicWidth();
		int dh = d.getIntrinsicHeight();
		// When either intrinsic dimension is not positive, the bounds fill the whole padded area.
		if (dw > 0 && dh > 0) {
			// Capped at 1, so small drawables are never enlarged. Example: area 100x50, drawable
			// 200x40 gives scale min(1, min(0.5, 1.25)) = 0.5, size 100x20, left offset 0 and top
			// offset (int)(15 + .5) = 15.
			float scale = Math.min(1f, Math.min((float) width / dw, (float) height / dh));
			int sw = Math.round(dw * scale);
			int sh = Math.round(dh * scale);
			left += (int) ((width - sw) / 2.0f + .5f);
			top += (int) ((height - sh) / 2.0f + .5f);
			width = sw;
			height = sh;
		}
		d.setBounds(left, top, left + width, top + height);
		canvas.drawDrawable(d);
	}
}
