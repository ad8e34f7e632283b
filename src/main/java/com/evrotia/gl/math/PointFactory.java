/*
 * Pool handler for Point: create returns a new zeroed Point from newInstance, and release casts to
 * Point and calls the empty onRelease.
 */
package com.evrotia.gl.math;

import com.evrotia.gl.util.ObjectHandler;

final class PointFactory implements ObjectHandler {
    @Override
    public void release(Object object) {
        onRelease((Point) object);
    }

    @Override
    public Object create() {
        return newInstance();
    }

    public Point newInstance() {
        return new Point();
    }

    public void onRelease(Point point) {
    }
}
