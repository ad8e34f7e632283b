/*
 * Wraps a GL program built from the named vertex and fragment shader files and exposes its inputs
 * to the ring renderer. Handles are looked up by name once the program exists. The setters issue
 * GLES20 calls against whatever program is current, so RingDrawCallback calls useProgram before
 * any of them.
 */
package com.go.launchershell.glwidget.switcher.widget11;

import android.content.res.Resources;
import android.opengl.GLES20;

import com.evrotia.gl.state.GLContextState;

import java.nio.Buffer;

public class CircleShader extends GLContextState {
	int positionHandle;
	int mvpMatrixHandle;
	int texCoordHandle;
	int alphaHandle;
	public CircleShader(Resources resources, String vsFileName, String fsFileName) {
		super(resources, vsFileName, fsFileName);
	}

	@Override
	public boolean onProgramCreated() {
		// Attribute and uniform locations exist only for a linked program, so they are resolved in
		// this callback rather than in the constructor.
		positionHandle = getAttribLocation("aPosition");
		mvpMatrixHandle = getUniformLocation("uMVPMatrix");
		texCoordHandle=getAttribLocation("aTexCoord");
		alphaHandle=getUniformLocation("uAlpha");
		
		return true;
	}

	public void setAlpha(float alpha) {
        GLES20.glUniform1f(alphaHandle, alpha);
    }
	
	@Override
	public void enableAttributes() {
		GLES20.glEnableVertexAttribArray(positionHandle);
		GLES20.glEnableVertexAttribArray(texCoordHandle);
	}

	public void setMvpMatrix(float[] mtx, int offset) {
		GLES20.glUniformMatrix4fv(mvpMatrixHandle, 1, false, mtx, offset);
	}

	public void setPositionBuffer(Buffer positionBuffer , int coordsPerVertex) {
		// Stride 0 means the floats are tightly packed, coordsPerVertex per vertex.
		GLES20.glVertexAttribPointer(positionHandle, coordsPerVertex,
                GLES20.GL_FLOAT, false,
                0, positionBuffer);
	}

	public void setTexCoordBuffer(Buffer texCoordBuffer, int coordsPerVertex) {
		GLES20.glVertexAttribPointer(texCoordHandle, coordsPerVertex,
                GLES20.GL_FLOAT, false,
                0, texCoordBuffer);
	}
	
	@Override
	public String toString() {
		return "CircleShaper";
	}

}
