/*
 * Entry interpolator for the horizontal volume panel: linear until 60% of the time, then a
 * decaying wobble around 1.
 */
package com.go.launchershell.glwidget.switcher;

import android.view.animation.Interpolator;

class HorizontalBounceInterpolator implements Interpolator {
    final VolumeHorizontalActivity activity;

    HorizontalBounceInterpolator(VolumeHorizontalActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public float getInterpolation(float input) {
        float v;
        // Input 0.3 gives 0.5 and input 0.6 gives about 0.991; input 1 gives exactly 1 because the
        // decay factor reaches 0.
        if(input < 0.6f) {
            v = input / 0.6f;
        }
        else {
            // 到位后的衰减回弹
            v = (float)((float) Math.sin(18.84955592153876 * (2 * input)) * (1 - Math.pow(input, 2.25)) * 288.0 / 12287.0 + 1);
        }
        return v;
    }
}
