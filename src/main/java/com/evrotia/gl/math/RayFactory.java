/*
 * Pool handler for Ray: create returns a new Ray, release casts to Ray and calls onRelease, which
 * does nothing.
 */
package com.evrotia.gl.math;

import com.evrotia.gl.util.ObjectHandler;

final class RayFactory implements ObjectHandler {
    @Override
    public void release(Object object) {
        onRelease((Ray) object);
    }

    @Override
    public Object create() {
        return newInstance();
    }

    public Ray newInstance() {
        return new Ray();
    }

    public void onRelease(Ray ray) {
    }
}
