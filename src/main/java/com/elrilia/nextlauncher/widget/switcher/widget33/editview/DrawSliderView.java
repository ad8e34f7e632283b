/*
 * Animates two switch icons trading places. startSlide copies the mode, sub-mode and drawable of
 * the two items' icons into this view's own two icons, shows this view, requests layout and hides
 * the originals. onLayout centres child 0 on the start point and child 1 on the end point, and
 * animateSlide then moves each toward the other's point. positions holds {startX, startY, endX,
 * endY}. onFinishInflate must run before startSlide, and startSlide before animateSlide, because
 * each uses state the earlier one sets.
 */
package com.elrilia.nextlauncher.widget.switcher.widget33.editview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.evrotia.gl.animation.TranslateAnimation;
import com.evrotia.gl.view.GLLinearLayout;
import com.elrilia.nextlauncher.widget.switcher.R;
import com.elrilia.nextlauncher.widget.switcher.widget33.ItemGLImageView;
import com.elrilia.nextlauncher.widget.switcher.widget33.SwitchIcon;

public class DrawSliderView extends GLLinearLayout {
	private int mDuration;
	private ItemGLImageView mEndItem;
	private int[] mPositions;
	private SwitchIcon mStartIcon;
	private SwitchIcon mEndIcon;
	private ItemGLImageView mStartItem;

	public DrawSliderView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DrawSliderView(Context context) {
		super(context);
	}

	public void startSlide(ItemGLImageView startItem, ItemGLImageView endItem, int[] positions) {
		mStartItem = startItem;
		mEndItem = endItem;
		mPositions = positions;

		SwitchIcon startImage = mStartItem.getIcon();
		SwitchIcon endImage = mEndItem.getIcon();

		this.mStartIcon.setMode(startImage.getMode());
		this.mStartIcon.setSubMode(startImage.getSubMode());
		this.mStartIcon.setImageDrawable(startImage.getDrawable());

		this.mEndIcon.setMode(endImage.getMode());
		this.mEndIcon.setSubMode(endImage.getSubMode());
		this.mEndIcon.setImageDrawable(endImage.getDrawable());

		setVisible(true);
		requestLayout();
		// Hides the originals so only the moving copies show; nothing in this class makes them
		// visible again.
		startItem.getIcon().setVisibility(View.GONE);
		endItem.getIcon().setVisibility(View.GONE);
	}

	@Override
	protected void onFinishInflate() {
		this.mStartIcon = ((SwitchIcon) findViewById(R.id.startimage));
		this.mEndIcon = ((SwitchIcon) findViewById(R.id.endimage));
		super.onFinishInflate();
	}

	@Override
	protected void onLayout(boolean changed, int abs, int t, int r, int b) {
		if (mStartItem != null) {
			// Boxes use the source icons' sizes halved with integer division: a 41 px wide icon
			// centred at x = 100 spans 80..120.
			this.getChildAt(0).layout(
					mPositions[0] - mStartItem.getIcon().getWidth() / 2,
					mPositions[1] - mStartItem.getIcon().getHeight() / 2,
					mPositions[0] + mStartItem.getIcon().getWidth() / 2,
					mPositions[1] + mStartItem.getIcon().getHeight() / 2);
		}

		if (mEndItem != null) {
			this.getChildAt(1).layout(
					mPositions[2] - mEndItem.getIcon().getWidth() / 2,
					mPositions[3] - mEndItem.getIcon().getHeight() / 2,
					mPositions[2] + mEndItem.getIcon().getWidth() / 2,
					mPositions[3] + mEndItem.getIcon().getHeight() / 2);
		}
	}

	public TranslateAnimation animateSlide() {
		// The two children move by the same offset in opposite directions: positions {10, 20, 110,
		// 20} move child 0 by (100, 0) and child 1 by (-100, 0).
		TranslateAnimation animation = new TranslateAnimation(0, mPositions[2] - mPositions[0],
				0, mPositions[3] - mPositions[1]);
		// mDuration stays 0 until setAnimationDuration is called.
		animation.setDuration(this.mDuration);
		animation.setInterpolator(new LinearInterpolator());
		this.getChildAt(0).startAnimation(animation);

		TranslateAnimation animation2 = new TranslateAnimation(0, mPositions[0] - mPositions[2],
				0, mPositions[1] - mPositions[3]);

		animation2.setDuration(this.mDuration);
		animation2.setInterpolator(new LinearInterpolator());
		this.getChildAt(1).startAnimation(animation2);
		// Only the second animation is returned; both share one duration and interpolator and
		// start together, so a listener on it marks the end of the whole swap.
		return animation2;
	}

	public void setAnimationDuration(int duration) {
		this.mDuration = duration;
	}

	@Override
	public void cleanup() {
		super.cleanup();
		if (mStartIcon != null) {
			mStartIcon.cleanup();
		}
		if (mEndIcon != null) {
			mEndIcon.cleanup();
		}
	}
}
