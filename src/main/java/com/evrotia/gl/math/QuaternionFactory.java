/*
 * Pool handler for Quaternion; newInstance runs the Quaternion constructor, so each pooled
 * quaternion starts at (0, 0, 0, 1), and onRelease does nothing.
 */
package com.evrotia.gl.math;

import com.evrotia.gl.util.ObjectHandler;

final class QuaternionFactory implements ObjectHandler {
    @Override
    public void release(Object object) {
        onRelease((Quaternion) object);
    }

    @Override
    public Object create() {
        return newInstance();
    }

    public Quaternion newInstance() {
        return new Quaternion();
    }

    public void onRelease(Quaternion quaternion) {
    }
}
