package com.evrotia.gl.state;

import android.content.res.Resources;

/**
 * Stands in for the OpenGL renderer's shader cache: nothing to load or free.
 */
class GLShaderCache {
    static void init(Resources resources) {
    }

    static void release() {
    }
}
