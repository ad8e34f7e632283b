/*
 * GlState that enables or disables one GL capability, fixed at construction; apply issues the call
 * every time without checking current GL state.
 */
package com.evrotia.gl.state;

import android.opengl.GLES20;

class GlToggleState implements GlState {
    int capability;
    boolean enabled;

    GlToggleState(int capability, boolean enabled) {
        this.enabled = enabled;
        this.capability = capability;
    }

    @Override
    public void apply(long cache, StateParams data) {
        if (enabled) {
            GLES20.glEnable(capability);
        } else {
            GLES20.glDisable(capability);
        }
    }
}
