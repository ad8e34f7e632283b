package com.go.launchershell.glwidget.switcher;

import com.evrotia.gl.animation.Animation;

class VolumeAnimationListener implements com.evrotia.gl.animation.b {
    final VolumeActivity activity;

    VolumeAnimationListener(VolumeActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void c(Animation animation) {
        // a and b are left empty; only c finishes the activity and then clears closing.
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
