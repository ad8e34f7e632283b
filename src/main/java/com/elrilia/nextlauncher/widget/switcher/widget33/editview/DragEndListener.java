package com.elrilia.nextlauncher.widget.switcher.widget33.editview;

import com.evrotia.gl.animation.Animation;
import com.evrotia.gl.animation.AnimationListenerAdapter;
import com.elrilia.nextlauncher.widget.switcher.widget33.ItemGLImageView;
import com.elrilia.nextlauncher.widget.switcher.widget33.SwitchIcon;

/**
 * Ends a drop once the two icon copies have slid past each other: the two slots trade switches,
 * both cells show their new icons again, the new order is saved on the query thread and the editor
 * accepts touches again.
 */
class DragEndListener extends AnimationListenerAdapter {

	final SwtichEdit33View mView;
	final ItemGLImageView mDragView;
	final int mPressedPos;
	final int mDragIndex;

	/**
	 * switchIcon is the pressed cell's icon; restoreChangedItems shows it again with the other one.
	 */
	DragEndListener(SwtichEdit33View view, ItemGLImageView dragView, int pressedPos, int dragIndex,
			SwitchIcon switchIcon) {
		mView = view;
		mDragView = dragView;
		mPressedPos = pressedPos;
		mDragIndex = dragIndex;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		mView.switchData.swapSlots(mPressedPos, mDragIndex, mView.changedFlags);
		// Rebuilds both flagged cells and shows the icons that startSlide hid.
		mView.restoreChangedItems(mDragView, mView.changedFlags);
		mView.drawSliderView.setVisible(false);
		mView.queryHandler.removeMessages(101);
		mView.queryHandler.sendEmptyMessage(101);
		mView.animating = false;
	}
}
