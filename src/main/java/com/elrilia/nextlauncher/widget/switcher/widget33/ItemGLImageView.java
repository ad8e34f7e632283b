/*
 * Draws one switch icon over a background chosen by a state code, with an optional line marker and
 * a rotation about its own centre. onFinishInflate must run first, because it finds the SwitchIcon
 * child and loads every drawable the other methods use. applyState picks the background and stores
 * the state that dispatchDraw and setPressedState read. The icon setters pass straight through to
 * the SwitchIcon, and cleanup releases all of it.
 */
package com.elrilia.nextlauncher.widget.switcher.widget33;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.evrotia.gl.state.GLCanvas;
import com.evrotia.gl.view.GLLinearLayout;
import com.evrotia.gl.view.GLViewGroup;
import com.go.launchershell.glwidget.switcher.util.DimenUtil;
import com.elrilia.nextlauncher.widget.switcher.R;
import com.elrilia.nextlauncher.widget.switcher.widget33.editview.DrawLineView;

public class ItemGLImageView extends GLLinearLayout {

	public static int itemSize = DimenUtil.dipToPx(45.0f);
	
	public boolean hidden;
	
	public Drawable pressedBackground;
	public Drawable normalBackground;
	public Drawable circleBackground;
	public Drawable extendBackground;
	public Drawable drawLineIcon;
	
	private int state;
	private float rotation = 0;
	
	private SwitchIcon icon;
	
	private int childIndex;
	
	private boolean lineVisible;
	

	public ItemGLImageView(Context context) {
		super(context);
	}

	public ItemGLImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		icon = (SwitchIcon)findViewById(R.id.switch_33_item);
		pressedBackground = getResources().getDrawable(
				R.drawable.switch_33_item_bg_click);

		normalBackground = getResources().getDrawable(R.drawable.switch_33_item_bg);
		circleBackground = getResources().getDrawable(R.drawable.ed_switch_33_circle); 
		
		extendBackground = getResources().getDrawable(R.drawable.extend_edit_switch_item);
		
		drawLineIcon = getResources().getDrawable(R.drawable.draw_line_to);
		
		// The bounds are a DEFAULT_SIZE square at the origin; dispatchDraw translates the canvas
		// to centre it in this view.
		drawLineIcon.setBounds(0, 0, DrawLineView.DEFAULT_SIZE, DrawLineView.DEFAULT_SIZE);
	}
	
	public void applyState(int state){
		
		// With icon mode 0 and state 3, the background is cleared and the stored state keeps its
		// old value. Codes other than 0 to 3 change nothing at all.
		if (icon.getMode() == 0 && state == 3) {
			setBackgroundDrawable(null);
		} else {
			switch (state) {

			case 0:
				this.state = state;
				setBackgroundDrawable(normalBackground);
				break;
			case 1:
				this.state = state;
				setBackgroundDrawable(circleBackground);
				break;
			case 2:
				this.state = state;
				setBackgroundDrawable(extendBackground);
				break;
			case 3:
				this.state = state;
				if (icon.getMode() == 0) {
					setBackgroundDrawable(null);
				} else {
					setBackgroundDrawable(normalBackground);
				}
				break;
			}
		}
	}
	
	public void setSwitchId(int mode) {
		if (icon.getMode() != mode) {
			icon.setMode(mode);
		}
	}

	public void setIconDrawable(Drawable drawable) {
		icon.setLevel(-1);
		icon.setImageDrawable(drawable);
	}

	public SwitchIcon getIcon() {
		return icon;
	}

	public void setIconLevel(int level) {
		icon.setLevel(level);
	}

	public void setIconEnabled(boolean enabled) {
		icon.setCharging(enabled);
	}
	
	public int getSwitchState() {
		return icon.getSubMode();
	}
	
	public int getSwitchId() {
		// The null check lets this return 0 after cleanup has dropped the icon.
		return icon == null ? 0 : icon.getMode();
	}
	
	public void resetIcon() {
		setIconDrawable(null);
		setSwitchId(0);
	}

	@Override
	public void cleanup() {
		// Every drawable is released and its reference dropped. After this, drawing or any icon
		// method other than getSwitchId fails.
		if (icon != null) {
			icon.cleanup();
			icon = null;
		}

		if (pressedBackground != null) {
			releaseDrawableReference(pressedBackground);
			pressedBackground = null;
		}

		if (normalBackground != null) {
			releaseDrawableReference(normalBackground);
			normalBackground = null;
		}
		
		if (circleBackground != null) {
			releaseDrawableReference(circleBackground);
			circleBackground = null;
		}
		
		if (extendBackground != null) {
			releaseDrawableReference(extendBackground);
			extendBackground = null;
		}

		if (drawLineIcon != null) {
			releaseDrawableReference(drawLineIcon);
			drawLineIcon = null;
		}
		
		super.cleanup();
	}
	
	public void setRotationAngle(float angle){
		this.rotation = angle;
	}
	
	public void setLineVisible(boolean visible){
		this.lineVisible = visible;
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return false;
	}
	
	@Override
	protected void dispatchDraw(GLCanvas canvas) {
		if (hidden) {
			return;
		}
		// The canvas alpha is read here and put back at the end, so the 204 alpha used for states
		// 1 and 2 does not carry over to views drawn later.
		int alpha = canvas.getAlpha();
		// The line marker is drawn centred and before the rotation, so it stays unrotated beneath
		// the icon.
		if(lineVisible){
			canvas.save();
			canvas.translate(getWidth()/2 - DrawLineView.DEFAULT_SIZE/2, getHeight()/2 - DrawLineView.DEFAULT_SIZE/2);
			canvas.drawDrawable(drawLineIcon);
			canvas.restore();
		}
		canvas.save();
		canvas.rotate(rotation, getWidth()/2, getHeight()/2);
		// States 1 and 2 draw the icon at 204 of 255 alpha and at three-quarter size around its
		// centre.
		if(state == 1 || state == 2){
			canvas.setAlpha(204);
			canvas.scale(0.75f, 0.75f, getWidth()/2, getHeight()/2);
		}
		
		drawChild(canvas, icon, getDrawingTime());
		
		canvas.restore();
		canvas.setAlpha(alpha);
	}
	
	public void setSwitchState(int state){
		this.icon.setSubMode(state);
	}
	
	public void setPressedState(boolean isPressed) {
		// Pressed feedback applies only in state 0; in any other state the background set by
		// applyState stays.
		if (state == 0) {
			if (isPressed) {
				setBackgroundDrawable(pressedBackground);
			} else {
				setBackgroundDrawable(normalBackground);
			}
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		GLViewGroup viewGroup = (GLViewGroup) getGLParent();
		// The index is recorded once, at attach time, and does not follow later reordering. The
		// parent must be a GLViewGroup, or the cast throws ClassCastException.
		childIndex = viewGroup.indexOfChild(this);
	}
}
