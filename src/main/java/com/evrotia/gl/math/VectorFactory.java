/*
 * Pool handler for Vector: create returns a new zero Vector, release casts to Vector and then
 * calls the empty onRelease.
 */
package com.evrotia.gl.math;

import com.evrotia.gl.util.ObjectHandler;

final class VectorFactory implements ObjectHandler {
    @Override
    public void release(Object object) {
        onRelease((Vector) object);
    }

    @Override
    public Object create() {
        return newInstance();
    }

    public Vector newInstance() {
        return new Vector();
    }

    public void onRelease(Vector vector) {
    }
}
