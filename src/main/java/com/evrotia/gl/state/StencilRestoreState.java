/*
 * GlState that re-enables color writes and passes only fragments whose stencil equals the owner's
 * stencilRef, which StencilWriteState sets, leaving the stencil buffer unchanged.
 */
package com.evrotia.gl.state;

import android.opengl.GLES20;

class StencilRestoreState implements GlState {

    final RenderContext owner;

    StencilRestoreState(RenderContext owner) {
        this.owner = owner;
    }

    @Override
    public void apply(long cache, StateParams data) {
        final int ref = owner.stencilRef;

        GLES20.glColorMask(true, true, true, true);
        GLES20.glStencilFunc(GLES20.GL_EQUAL, ref, 0xFF);
        GLES20.glStencilOp(GLES20.GL_KEEP, GLES20.GL_KEEP, GLES20.GL_KEEP);
    }
}
