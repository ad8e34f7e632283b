/*
 * Mutable 3D point whose set methods overwrite the coordinates and return this for chaining.
 */
package com.evrotia.gl.math;

public final class Point {
    public float x;
    public float y;
    public float z;

    public Point set(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
        return this;
    }

    public Point set(Point input) {
        this.x = input.x;
        this.y = input.y;
        this.z = input.z;
        return this;
    }

    @Override
    public String toString() {
        return "Point(" + x + ", " + y + ", " + z + ")";
    }

    /**
     * Returns a new point from the point pool holding this + vector; this point is left unchanged.
     */
    public Point add(Vector vector) {
        Point result = GeometryPools.obtainPoint();
        result.x = x + vector.x;
        result.y = y + vector.y;
        result.z = z + vector.z;
        return result;
    }
}
