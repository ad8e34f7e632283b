/*
 * GlState that sets up stencil-only writes from data.flags, masking off color and saving the ref
 * on the owner for StencilRestoreState.
 */
package com.evrotia.gl.state;

import android.opengl.GLES20;

class StencilWriteState implements GlState {

    final RenderContext owner;

    StencilWriteState(RenderContext owner) {
        this.owner = owner;
    }

    @Override
    public void apply(long cache, StateParams data) {
        final int flags = (int) data.flags;
        boolean reset = (flags & 0x20000) != 0;
        // The low 16 bits hold the stencil reference value.
        int ref = flags & 0xFFFF;

        if ((flags & 0x10000) == 0) {
            if (reset) {
                // Clears the stencil buffer when the low byte is 1 and ref exceeds 1, e.g. ref 257
                // or 513; ref 1 does not clear.
                if ((ref & 0xFF) == 1 && ref > 1) {
                    GLES20.glClear(GLES20.GL_STENCIL_BUFFER_BIT);
                }

                GLES20.glStencilFunc(GLES20.GL_ALWAYS, ref, 0xFF);
                GLES20.glStencilOp(GLES20.GL_REPLACE, GLES20.GL_REPLACE, GLES20.GL_REPLACE);
            } else {
                // Passes where stored stencil is at least ref - 1, e.g. ref 3 passes stencil of 2
                // or more and increments it; stencil failures keep the value.
                GLES20.glStencilFunc(GLES20.GL_LEQUAL, ref - 1, 0xFF);
                GLES20.glStencilOp(GLES20.GL_KEEP, GLES20.GL_INCR, GLES20.GL_INCR);
            }
        } else {
            GLES20.glStencilFunc(GLES20.GL_LEQUAL, ref, 0xFF);
            GLES20.glStencilOp(GLES20.GL_KEEP, GLES20.GL_REPLACE, GLES20.GL_REPLACE);
        }

        GLES20.glColorMask(false, false, false, false);
        owner.stencilRef = ref;
    }
}
