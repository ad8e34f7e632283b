package com.go.launchershell.glwidget.switcher;

import com.evrotia.gl.animation.Animation;

class HorizontalAnimationListener implements Animation.AnimationListener {
    final VolumeHorizontalActivity activity;

    HorizontalAnimationListener(VolumeHorizontalActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Start and repeat are left empty; only the end finishes the activity, then clears the closing flag.
        activity.finishActivity();
        activity.closing = false;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
