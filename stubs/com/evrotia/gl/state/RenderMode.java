package com.evrotia.gl.state;

/**
 * Stands in for the OpenGL renderer's current mode: always mode 0.
 */
class RenderMode {
    static int current() {
        return 0;
    }
}
