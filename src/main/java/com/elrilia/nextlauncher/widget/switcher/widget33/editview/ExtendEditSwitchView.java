/*
 * Lays out and draws a fan of five switch items spread 22.5 degrees apart around the top of a
 * circle. Every child shares one box at the top centre, and dispatchDraw rotates the canvas about
 * (CENTER, CENTER) into each child's slot. The selected child is drawn last so it sits on top.
 * getIndexAtAngle maps an angle to the child whose slot contains it.
 */
package com.elrilia.nextlauncher.widget.switcher.widget33.editview;

import android.content.Context;
import android.util.AttributeSet;

import com.evrotia.gl.state.GLCanvas;
import com.evrotia.gl.view.GLLinearLayout;
import com.go.launchershell.glwidget.switcher.util.DimenUtil;
import com.elrilia.nextlauncher.widget.switcher.widget33.ItemGLImageView;

public class ExtendEditSwitchView extends GLLinearLayout {
	private int mSelected = -1;
	public static  int CENTER = DimenUtil.dipToPx(169.5F);
	public static  int ITEM_WIDTH = DimenUtil.dipToPx(66.0F);
	public static  int ITEM_HEIGHT = DimenUtil.dipToPx(35.0F);

	public ExtendEditSwitchView(Context context) {
		super(context);
	}

	public ExtendEditSwitchView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		ItemGLImageView item;
		for (int i = 0; i < 5; i++) {
			item = (ItemGLImageView) this.getChildAt(i);
			// The slots run from -45 to 45 degrees: child 0 at -45, child 2 at 0 and child 4 at
			// 45. At least 5 ItemGLImageView children are needed.
			item.setRotationAngle(-(22.5f * i - 45));
			item.layout(CENTER - ITEM_WIDTH / 2, 0, CENTER + ITEM_WIDTH / 2, ITEM_HEIGHT);
		}
	}

	@Override
	protected void dispatchDraw(GLCanvas canvas) {
		final int count = this.getChildCount();
		ItemGLImageView child;
		for (int i = 0; i < count; i++) {
			if (i != mSelected) {
				child = (ItemGLImageView) this.getChildAt(i);
				canvas.save();
				canvas.rotate((i * 22.5f - 45), CENTER, CENTER);
				this.drawChild(canvas, child, this.getDrawingTime());
				canvas.restore();
			}
		}

		if (this.getChildAt(mSelected) != null) {
			canvas.save();
			canvas.rotate((mSelected * 22.5f - 45), CENTER, CENTER);
			this.drawChild(canvas, this.getChildAt(mSelected), this.getDrawingTime());
			canvas.restore();
		}
	}

	public int getIndexAtAngle(float angle) {
		// Angles from 270 up are shifted to negative so that points left of the top compare with
		// the left-hand bands: 350 becomes -10.
		if (angle >= 270) {
			angle -= 360;
		}
		for (int i = 0; i < 5; i++) {
			// Band i spans 22.5 degrees centred on child i's drawn angle. Index 2 covers
			// -11.25..11.25, so 350 maps to 2, and anything beyond ±56.25 gives -1.
			if (angle >= (i - 2.5f) * 22.5f && angle < (i - 1.5f) * 22.5f) {
				return i;
			}
		}

		return -1;
	}

	public void setSelectedIndex(int index) {
		mSelected = index;
	}

}
