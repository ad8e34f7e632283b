/*
 * Draws one RingSprite at render time: binds the shader and texture, sets the matrix, alpha and
 * vertex buffers, then draws the visible part of the ring mesh. If any precondition fails, the
 * frame is skipped silently.
 */
package com.go.launchershell.glwidget.switcher.widget11;

import android.opengl.GLES20;

import com.evrotia.gl.state.RenderCallback;
import com.evrotia.gl.state.RenderState;

class RingDrawCallback implements RenderCallback{
	final RingSprite ring;
	RingDrawCallback(RingSprite ring){
		this.ring=ring;
	}
	@Override
	public void onRender(long drawingTime, RenderState drawState) {
		CircleShader circleShader = (CircleShader)drawState.shader;
		if (circleShader == null) {
			return;
		}
		if (!circleShader.useProgram()) {
			return;
		}

		if (ring.texture == null || !ring.texture.bind()) {
			return;
		}
		
		circleShader.setMvpMatrix(drawState.matrix, 0);
		circleShader.setAlpha(drawState.alpha);
		synchronized (ring.vertexBuffer) {
			circleShader.setPositionBuffer(ring.vertexBuffer, 3);
		}
		synchronized (ring.texCoordBuffer) {
			circleShader.setTexCoordBuffer(ring.texCoordBuffer, 2);
		}
		// Two vertices per degree of sweep: level 0.5 gives 180 degrees and 360 vertices, the
		// first half of the strip.
		GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, (int)ring.mSweepAngle*2);
	}

}
