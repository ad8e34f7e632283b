package com.evrotia.gl.state;

import android.content.res.Resources;

/**
 * Stands in for the OpenGL renderer's shader program. No program is ever built: useProgram
 * returns false, so a subclass never reaches its GL calls.
 */
public class GLContextState {
    final String vertexShader;
    final String fragmentShader;

    public GLContextState(Resources resources, String vertexShader, String fragmentShader) {
        this.vertexShader = vertexShader;
        this.fragmentShader = fragmentShader;
    }

    public boolean onProgramCreated() {
        return true;
    }

    public void enableAttributes() {
    }

    public int getAttribLocation(String name) {
        return -1;
    }

    public int getUniformLocation(String name) {
        return -1;
    }

    public boolean useProgram() {
        return false;
    }

    public void onCleanup() {
    }

    public static void reset() {
    }
}
