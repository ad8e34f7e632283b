package com.evrotia.gl.state;

import android.content.res.Resources;

/**
 * Stands in for the OpenGL renderer's texture store: nothing to load or free.
 */
class TextureStore {
    static void init(Resources resources) {
    }

    static void release() {
    }
}
