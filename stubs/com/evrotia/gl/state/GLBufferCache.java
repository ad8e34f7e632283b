package com.evrotia.gl.state;

import android.content.res.Resources;

/**
 * Stands in for the OpenGL renderer's buffer cache: nothing to load or free.
 */
class GLBufferCache {
    static void init(Resources resources) {
    }

    static void release() {
    }
}
