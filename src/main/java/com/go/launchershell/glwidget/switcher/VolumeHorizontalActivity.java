/*
 * Variant of VolumeActivity with the same layout, entry and close animations and key handling. It
 * also sets the platform translucent no-title theme and uses HorizontalBounceInterpolator,
 * HorizontalCloseListener and HorizontalAnimationListener. closing guards the close animation:
 * back and the close button start it only when the flag is false, and the animation end or onStop
 * clears it.
 */
package com.go.launchershell.glwidget.switcher;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import com.go.launchershell.glwidget.switcher.widget11.AlphaColorAnimation;
import com.go.launchershell.glwidget.switcher.widget11.VolumeContainer;
import com.go.launchershell.glwidget.switcher.widget11.VolumeView;
import com.elrilia.nextlauncher.widget.switcher.R;
import com.evrotia.gl.GLActivity;
import com.evrotia.gl.animation.AnimationSet;
import com.evrotia.gl.animation.AlphaAnimation;
import com.evrotia.gl.animation.InterpolatorFactory;
import com.evrotia.gl.animation.Translate3DAnimation;
import com.evrotia.gl.view.GLContentView;
import com.evrotia.gl.view.GLFrameLayout;
import com.evrotia.gl.view.GLLayoutInflater;
import com.evrotia.gl.view.GLView;

public class VolumeHorizontalActivity extends GLActivity {
	private GLLayoutInflater glInflater;
	private GLFrameLayout rootLayout;
	private VolumeContainer container;
	private GLContentView glContentView;
	private VolumeView volumeView;
	/**
	 * Read from start_activity_style_widget with default 1; style 2 gives the close button the ok
	 * selector background.
	 */
	private int style;
	/**
	 * Shared with HorizontalCloseListener and HorizontalAnimationListener, which set and clear it.
	 */
	boolean closing = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		style = intent.getIntExtra("start_activity_style_widget", 1);
		// Applied after super.onCreate but before any view is created or set as content.
		setTheme(android.R.style.Theme_Translucent_NoTitleBar);
		glInflater = GLLayoutInflater.from(this);
		glContentView = new GLContentView(this, true);
		setSurfaceView(glContentView, true);
		FrameLayout hostViewGroup = new FrameLayout(this);
		glContentView.setHostViewGroup(hostViewGroup);
		rootLayout = (GLFrameLayout) glInflater.inflate(R.layout.volume, null);
		container = (VolumeContainer) rootLayout.findViewById(R.id.container);
		container.setStyle(style);
		volumeView = (VolumeView) rootLayout.findViewById(R.id.volumeView);
		volumeView.setup(style);
		setContentGlView(rootLayout);
		// 容器动画
		Translate3DAnimation straightLineAnimation = new Translate3DAnimation(0, 0, 0, 0, -12287, 0);
		// The container arrives at 360 ms (0.6 of 600) and settles over the remaining 240 ms.
		straightLineAnimation.setDuration(600);
		straightLineAnimation.setInterpolator(new HorizontalBounceInterpolator(this));
		container.startAnimation(straightLineAnimation);
		// 透明层动画
		AlphaAnimation colorAnimation = new AlphaAnimation(0, 1);
		colorAnimation.setDuration(600);
		// 190 is mirrored by AlphaColorAnimation(190, 0, ...) in playCloseAnimation; keep the two
		// equal.
		AlphaColorAnimation alphaAnimation = new AlphaColorAnimation(0, 190f, rootLayout);
		alphaAnimation.setDuration(600);
		rootLayout.setHasPixelOverlayed(false);
		AnimationSet animationSet = new AnimationSet(true);
		animationSet.addAnimation(colorAnimation);
		animationSet.addAnimation(alphaAnimation);
		animationSet.setDuration(600);
		rootLayout.startAnimation(animationSet);

		setupCloseButton();
	}

	private void setupCloseButton() {
		GLView close = findGLViewById(R.id.closevoice);
		// If the close view is missing, back is the only way to close.
		if (close != null) {
			if (style == 2) {
				close.setBackgroundResource(R.drawable.volume_ok_33_selector);
			}
			GLView.OnClickListener listener = new HorizontalCloseListener(this);
			close.setOnClickListener(listener);
		}
	}

	final void finishActivity() {
		finish();
	}

	@Override
	protected void onStop() {
		closing = false;
		// The panel never stays stopped: any stop, animated or not, finishes it.
		finish();
		super.onStop();
	}

	@Override
	public void onBackPressed() {
		// Back is consumed without calling super; the close animation's end finishes the activity.
		if (!closing) {
			closing = true;
			playCloseAnimation();
		}
	}

	/**
	 * Does not test closing; both callers set it before calling, so the animation starts at most
	 * once per close.
	 */
	final void playCloseAnimation() {
		Translate3DAnimation straightLineAnimation = new Translate3DAnimation(0, 0, 0, 0, 0, -5631);
		straightLineAnimation.setDuration(600);
		straightLineAnimation.setInterpolator(InterpolatorFactory.getInterpolator(0));
		straightLineAnimation.setAnimationListener(new HorizontalAnimationListener(this));
		container.startAnimation(straightLineAnimation);
		AlphaAnimation colorAnimation = new AlphaAnimation(1, 0);
		colorAnimation.setDuration(600);
		AlphaColorAnimation alphaAnimation = new AlphaColorAnimation(190, 0, rootLayout);
		alphaAnimation.setDuration(600);
		AnimationSet animationSet = new AnimationSet(true);
		animationSet.addAnimation(colorAnimation);
		animationSet.addAnimation(alphaAnimation);
		animationSet.setDuration(600);
		rootLayout.setHasPixelOverlayed(false);
		rootLayout.startAnimation(animationSet);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Volume key presses reach the superclass first and its result is returned; VolumeView
		// re-reads the levels afterwards.
		boolean rst = super.onKeyDown(keyCode, event);
		switch (keyCode) {
			case KeyEvent.KEYCODE_VOLUME_DOWN:
			case KeyEvent.KEYCODE_VOLUME_UP: {
				volumeView.updateVolumes();
				break;
			}
			default:
				break;
		}
		return rst;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Key up refreshes again, as onKeyDown does.
		boolean rst = super.onKeyUp(keyCode, event);
		switch (keyCode) {
			case KeyEvent.KEYCODE_VOLUME_DOWN:
			case KeyEvent.KEYCODE_VOLUME_UP: {
				volumeView.updateVolumes();
				break;
			}
			default:
				break;
		}
		return rst;
	}
}
