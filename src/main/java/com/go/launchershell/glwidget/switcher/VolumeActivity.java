package com.go.launchershell.glwidget.switcher;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import com.go.launchershell.glwidget.switcher.widget11.AlphaAnimation2;
import com.go.launchershell.glwidget.switcher.widget11.VolumeContainer;
import com.go.launchershell.glwidget.switcher.widget11.VolumeView;
import com.elrilia.nextlauncher.widget.switcher.R;
import com.evrotia.gl.GLActivity;
import com.evrotia.gl.animation.AnimationSet;
import com.evrotia.gl.animation.Translate3DAnimation;
import com.evrotia.gl.animation.a;
import com.evrotia.gl.view.GLContentView;
import com.evrotia.gl.view.GLFrameLayout;
import com.evrotia.gl.view.GLView;

/**
 * Full-screen volume panel that slides in and plays a closing animation before it finishes.
 */
public class VolumeActivity extends GLActivity {
	private int style;

	private com.evrotia.gl.view.u glInflater;
	private GLFrameLayout rootLayout;
	private VolumeContainer container;
	private VolumeView volumeView;
	private GLContentView glContentView;
	boolean closing = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		// Style defaults to 1 when the caller passes none; style 2 swaps the close button
		// drawable.
		style = intent.getIntExtra("start_activity_style_widget", 1);
		glInflater = com.evrotia.gl.view.u.a(this);
		glContentView = new GLContentView(this, true);
		setSurfaceView(glContentView, true);
		FrameLayout viewInCocos = new FrameLayout(this);
		glContentView.a(viewInCocos);
		rootLayout = (GLFrameLayout) glInflater.a(R.layout.volume, null);
		container = (VolumeContainer) rootLayout.j(R.id.container);
		container.setStyle(style);
		volumeView = (VolumeView) rootLayout.j(R.id.volumeView);
		volumeView.setStyle(style);
		setContentGlView(rootLayout);
		// 容器动画
		Translate3DAnimation straightLineAnimation = new Translate3DAnimation(0, 0, 0, 0, -12287, 0);
		// Every 600 in the opening and closing code is one shared figure; change them together.
		straightLineAnimation.b(600);
		// VolumeBounceInterpolator divides by 12287, the same figure as the slide offset above;
		// keep the two equal.
		straightLineAnimation.a(new VolumeBounceInterpolator(this));
		container.d(straightLineAnimation);
		// 透明层动画
		a colorAnimation = new a(0, 1);
		colorAnimation.b(600);
		// 190 is mirrored by AlphaAnimation2(190, 0, ...) in playCloseAnimation; keep the two
		// equal.
		AlphaAnimation2 alphaAnimation = new AlphaAnimation2(0, 190f, rootLayout);
		alphaAnimation.b(600);
		rootLayout.e(false);
		AnimationSet animationSet = new AnimationSet(true);
		animationSet.a(colorAnimation);
		animationSet.a(alphaAnimation);
		animationSet.b(600);
		rootLayout.d(animationSet);

		// Runs after setContentGlView, because the close button is looked up in the inflated
		// layout.
		setupCloseButton();
	}

	private void setupCloseButton() {
		GLView close = findGLViewById(R.id.closevoice);
		if (style == 2) {
			close.r(R.drawable.volume_ok_33_selector);
		}
		if (close != null) {
			com.evrotia.gl.view.ag listener = new VolumeCloseListener(this);
			close.a(listener);
		}
	}

	final void finishActivity() {
		finish();
	}

	@Override
	protected void onStop() {
		// Leaving the screen by any route ends the activity instead of keeping it in the
		// background.
		closing = false;
		finish();
		super.onStop();
	}

	@Override
	public void onBackPressed() {
		// closing is shared with VolumeCloseListener, so back and the close button start the
		// closing animation only once.
		if (!closing) {
			closing = true;
			playCloseAnimation();
		}
	}

	final void playCloseAnimation() {
		Translate3DAnimation animation = new Translate3DAnimation(0, 0, 0, 0, 0, -5631);
		animation.b(600);
		animation.a(com.evrotia.gl.animation.c.a(0));
		animation.a(new VolumeAnimationListener(this));
		container.d(animation);
		a colorAnimation = new a(1, 0);
		colorAnimation.b(600);
		AlphaAnimation2 alphaAnimation = new AlphaAnimation2(190, 0, rootLayout);
		alphaAnimation.b(600);
		AnimationSet animationSet = new AnimationSet(true);
		animationSet.a(colorAnimation);
		animationSet.a(alphaAnimation);
		animationSet.b(600);
		rootLayout.e(false);
		rootLayout.d(colorAnimation);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// super runs first and its result is returned unchanged; the view re-reads levels on both
		// key down and key up.
		boolean rst = super.onKeyDown(keyCode, event);
		switch (keyCode) {
			case KeyEvent.KEYCODE_VOLUME_DOWN:
			case KeyEvent.KEYCODE_VOLUME_UP: {
				volumeView.loadLevels();
				break;
			}
			default:
				break;
		}
		return rst;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean rst = super.onKeyUp(keyCode, event);
		switch (keyCode) {
			case KeyEvent.KEYCODE_VOLUME_DOWN:
			case KeyEvent.KEYCODE_VOLUME_UP: {
				volumeView.loadLevels();
				break;
			}
			default:
				break;
		}
		return rst;
	}
}
