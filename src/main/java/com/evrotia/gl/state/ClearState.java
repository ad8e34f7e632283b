/*
 * GlState that calls glClear with a fixed mask, letting the depth bit through only while the
 * matching pending flag is set.
 */
package com.evrotia.gl.state;

import android.opengl.GLES20;

class ClearState implements GlState {
    int mask;

    ClearState(int mask) {
        this.mask = mask;
    }

    @Override
    public void apply(long cache, StateParams data) {
        int mask = this.mask;
        // Mode 0 checks pendingClearFront, others pendingClearBack; a set flag keeps the depth bit
        // and is reset, so later depth clears are dropped until it is set again.
        if (RenderMode.current() == 0) {
            if (!StateCache.pendingClearFront) {
                mask &= ~GLES20.GL_DEPTH_BUFFER_BIT;
            }

            if ((mask & GLES20.GL_DEPTH_BUFFER_BIT) != 0)
                StateCache.pendingClearFront = false;
        } else {
            if (!StateCache.pendingClearBack) {
                mask &= ~GLES20.GL_DEPTH_BUFFER_BIT;
            }

            if ((mask & GLES20.GL_DEPTH_BUFFER_BIT) != 0)
                StateCache.pendingClearBack = false;
        }

        // A depth-only mask with its flag false becomes 0, so no glClear is issued.
        if (mask != 0) {
            GLES20.glClear(mask);
        }
    }
}
