/*
 * Pool handler for Matrix4; newInstance uses the int constructor, so pooled matrices start all
 * zero rather than identity, and onRelease does nothing.
 */
package com.evrotia.gl.math;

import com.evrotia.gl.util.ObjectHandler;

final class MatrixFactory implements ObjectHandler {
    @Override
    public void release(Object object) {
        onRelease((Matrix4) object);
    }

    @Override
    public Object create() {
        return newInstance();
    }

    public Matrix4 newInstance() {
        return new Matrix4(0);
    }

    public void onRelease(Matrix4 matrix) {
    }
}
