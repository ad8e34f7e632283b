/*
 * Pool handler for Sphere: create yields a new Sphere with zero radius, and release casts to
 * Sphere before the empty onRelease.
 */
package com.evrotia.gl.math;

import com.evrotia.gl.util.ObjectHandler;

final class SphereFactory implements ObjectHandler {
    @Override
    public void release(Object object) {
        onRelease((Sphere) object);
    }

    @Override
    public Object create() {
        return newInstance();
    }

    public Sphere newInstance() {
        return new Sphere();
    }

    public void onRelease(Sphere sphere) {
    }
}
