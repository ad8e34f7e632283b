package com.go.launchershell.glwidget.switcher.extra;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.evrotia.gl.view.GLFrameLayout;
import com.evrotia.gl.view.GLView;
import com.evrotia.gl.widget.GLImageView;
import com.go.launchershell.glwidget.switcher.SimpleSwitchView;
import com.go.launchershell.glwidget.switcher.SwitchItemView;
import com.elrilia.nextlauncher.widget.switcher.R;

/**
 * One slot of the edit layer: a switch cell and, for pending slots, its title to the right. The
 * switch members delegate to the cell.
 */
public class EditItemView extends GLFrameLayout {
	DragAnimation dragAnimation;
	DragAnimation itemAnimation;
	GLView titleView;
	int titleVisibility = GLView.VISIBLE;

	private SwitchItemView switchView;
	private ItemChangeCallback dragListener;
	private final Handler visibilityHandler = new VisibilityHandler(this);
	private boolean highlighted;
	private boolean clickPending;
	private float downX;
	private float downY;

	public EditItemView(Context context) {
		this(context, null);
	}

	public EditItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		switchView = (SwitchItemView) findViewById(R.id.switch_view);
		titleView = findViewById(R.id.title);
	}

	public SimpleSwitchView getSwitchView() {
		return switchView;
	}

	public GLView getTitleView() {
		return titleView;
	}

	public void setDragListener(ItemChangeCallback listener) {
		dragListener = listener;
	}

	public void setHighlighted(boolean highlighted) {
		this.highlighted = highlighted;
	}

	public boolean isHighlighted() {
		return highlighted;
	}

	public void setTitleVisibility(int visibility) {
		titleVisibility = visibility;
		titleView.setVisibility(visibility);
		requestLayout();
	}

	public void setTitleRes(int resId) {
		String text = getResources().getString(resId);
		float size = 14 * getResources().getDisplayMetrics().scaledDensity;
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.WHITE);
		paint.setTextSize(size);
		Bitmap bitmap = Bitmap.createBitmap((int) paint.measureText(text) + 1, (int) (size * 1.3f),
				Bitmap.Config.ARGB_8888);
		new Canvas(bitmap).drawText(text, 0, size, paint);
		((GLImageView) titleView).setImageDrawable(new BitmapDrawable(getResources(), bitmap));
	}

	/**
	 * A dropped slot hides its title for the 300 ms of the drop animation.
	 */
	public void setDragState(int state) {
		if (state == 4) {
			visibilityHandler.sendEmptyMessage(1);
			visibilityHandler.sendEmptyMessageDelayed(0, 300);
		}
	}

	/**
	 * Hover highlight while another switch is dragged over this slot.
	 */
	public void setDragging(boolean dragging) {
		setPressed(dragging);
	}

	public boolean isClickPending() {
		return clickPending;
	}

	public void clearClickPending() {
		clickPending = false;
	}

	/**
	 * Moving a slot past the touch slop starts a drag without waiting for the long press. The
	 * click that ends this gesture is then marked pending, so it does not toggle the switch.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			downY = event.getY();
			clickPending = false;
			break;
		case MotionEvent.ACTION_MOVE:
			int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
			if (!clickPending && dragListener != null
					&& Math.hypot(event.getX() - downX, event.getY() - downY) > slop) {
				clickPending = true;
				cancelLongPress();
				dragListener.onItemChanged(this);
			}
			break;
		}
		return super.onTouchEvent(event);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = View.MeasureSpec.getSize(widthMeasureSpec);
		int h = View.MeasureSpec.getSize(heightMeasureSpec);
		boolean titled = titleView.getVisibility() != GLView.GONE;
		int cell = titled ? h : Math.min(w, h);
		switchView.measure(View.MeasureSpec.makeMeasureSpec(cell, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(cell, View.MeasureSpec.EXACTLY));
		if (titled) {
			titleView.measure(View.MeasureSpec.makeMeasureSpec(Math.max(0, w - cell), View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
		}
		setMeasuredDimension(w, h);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int h = b - t;
		int w = r - l;
		if (titleView.getVisibility() != GLView.GONE) {
			switchView.layout(0, 0, h, h);
			titleView.layout(h, 0, w, h);
		} else {
			int cell = Math.min(w, h);
			switchView.layout((w - cell) / 2, (h - cell) / 2, (w + cell) / 2, (h + cell) / 2);
		}
	}

	// The switch members below are the cell's own, under the names the edit layer uses.

	public void setSwitchId(int switchId) {
		switchView.setValue(switchId);
	}

	public int getSwitchId() {
		return switchView.getSwitchId();
	}

	public void setSwitchLevel(int level) {
		switchView.setState(level);
	}

	public int getSwitchMode() {
		return switchView.getFlag();
	}

	public void setBatteryLevel(int value) {
		switchView.setBatteryLevel(value);
	}

	public void setCharging(boolean enabled) {
		switchView.setCharging(enabled);
	}

	public void resetState() {
		switchView.clearItem();
	}

	public void updateIcon(boolean on) {
		switchView.setLight(on);
	}

	public void setIconDrawable(Drawable drawable) {
		switchView.setImageDrawable(drawable);
	}

	public boolean isRotating() {
		return switchView.isRotating();
	}

	public void startRotation() {
		switchView.playLight();
	}

	public void stopRotation() {
		switchView.stopRotate();
	}

	public void startDragAnimation(BitmapDrawable drawable) {
		switchView.startFlip(drawable);
	}

	public void startFade(boolean in) {
		switchView.startFade(in);
	}
}
