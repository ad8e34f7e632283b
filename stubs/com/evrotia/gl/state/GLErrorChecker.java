package com.evrotia.gl.state;

/**
 * Stands in for the OpenGL renderer's error check: there is no GL to ask.
 */
class GLErrorChecker {
    static void clear() {
    }

    static void check(String where) {
    }
}
