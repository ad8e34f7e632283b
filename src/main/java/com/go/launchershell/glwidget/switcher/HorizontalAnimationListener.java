package com.go.launchershell.glwidget.switcher;

import com.evrotia.gl.animation.Animation;

class HorizontalAnimationListener implements com.evrotia.gl.animation.b {
    final VolumeHorizontalActivity activity;

    HorizontalAnimationListener(VolumeHorizontalActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void c(Animation animation) {
        // a and b are left empty; only c finishes the activity, then clears the closing flag.
        activity.finishActivity();
        activity.closing = false;
    }

    @Override
    public void a(Animation animation) {
    }

    @Override
    public void b(Animation animation) {
    }
}
