package com.go.launchershell.glwidget.switcher;

import com.evrotia.gl.animation.Animation;

class VolumeAnimationListener implements Animation.AnimationListener {
    final VolumeActivity activity;

    VolumeAnimationListener(VolumeActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Start and repeat are left empty; only the end finishes the activity and then clears closing.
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
