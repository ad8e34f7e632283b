/*
 * Pool handler for Box: create returns a new Box, and release casts to Box and calls the empty
 * onRelease hook.
 */
package com.evrotia.gl.math;

import com.evrotia.gl.util.ObjectHandler;

final class BoxFactory implements ObjectHandler {
    @Override
    public void release(Object object) {
        onRelease((Box) object);
    }

    @Override
    public Object create() {
        return newInstance();
    }

    public Box newInstance() {
        return new Box();
    }

    public void onRelease(Box box) {
    }
}
