/*
 * Lays out and draws 16 switch items around a circle, one in each 22.5-degree sector. Every child
 * gets the same box at the top centre. dispatchDraw then rotates the canvas about (CENTER, CENTER)
 * to carry each child into its sector, and draws the selected child last so it sits above the
 * rest. getIndexAtAngle turns an angle into the matching sector index.
 */
package com.elrilia.nextlauncher.widget.switcher.widget33.editview;

import android.content.Context;
import android.util.AttributeSet;

import com.evrotia.gl.state.GLCanvas;
import com.evrotia.gl.view.GLLinearLayout;
import com.go.launchershell.glwidget.switcher.util.DimenUtil;
import com.elrilia.nextlauncher.widget.switcher.widget33.ItemGLImageView;

public class EditAllSwitchView extends GLLinearLayout {

	public static int CENTER = DimenUtil.dipToPx(132.5F);
	public static int ITEM_WIDTH = DimenUtil.dipToPx(52.0F);
	public static int ITEM_HEIGHT = DimenUtil.dipToPx(38.0F);
	private int mSelected = -1;

	public EditAllSwitchView(Context context) {
		super(context);
	}

	public EditAllSwitchView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		ItemGLImageView item;
		for (int i = 0; i < 16; i++) {
			item = (ItemGLImageView) this.getChildAt(i);
			// Sets the opposite of the canvas rotation dispatchDraw uses for this child; onLayout
			// needs at least 16 children, all of them ItemGLImageView.
			item.setRotationAngle(-22.5f * (i + 0.5f));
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
				// The half step centres child i within its sector: child 4 is drawn at 101.25
				// degrees, the middle of 90..112.5.
				canvas.rotate(22.5f * (i + 0.5f), CENTER, CENTER);
				this.drawChild(canvas, child, this.getDrawingTime());
				canvas.restore();
			}
		}

		// With no selection mSelected is -1, and this non-null check is what keeps the extra pass
		// from drawing anything.
		if (this.getChildAt(mSelected) != null) {
			canvas.save();
			canvas.rotate(22.5f * (mSelected + 0.5f), CENTER, CENTER);
			this.drawChild(canvas, this.getChildAt(mSelected), this.getDrawingTime());
			canvas.restore();
		}
	}

	public int getIndexAtAngle(float angle) {
		for (int i = 0; i < 16; i++) {
			// Angles outside 0..360 give -1; 100 degrees gives 4, the sector in which dispatchDraw
			// centres child 4.
			if (angle >= i * 22.5f && angle < (i + 1) * 22.5f) {
				return i;
			}
		}

		return -1;
	}

	public void setSelectedIndex(int index) {
		mSelected = index;
	}

}
