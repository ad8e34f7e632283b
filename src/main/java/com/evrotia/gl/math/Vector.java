/*
 * Mutable 3D vector with chaining setters whose length and normalize treat tiny squared lengths as
 * zero.
 */
package com.evrotia.gl.math;

public final class Vector {

    private static final Vector ZERO = new Vector();

    public float x;
    public float y;
    public float z;

    public Vector() {
    }

    public Vector set(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
        return this;
    }

    public Vector setFromTo(Point p1, Point p2) {
        this.x = p2.x - p1.x;
        this.y = p2.y - p1.y;
        this.z = p2.z - p1.z;
        return this;
    }

    public Vector set(Vector input) {
        this.x = input.x;
        this.y = input.y;
        this.z = input.z;
        return this;
    }

    @Override
    public String toString() {
        return "Vector(" + x + ", " + y + ", " + z + ")";
    }

    public float length() {
        // Squared lengths up to 1e-6 (length up to 0.001) return 0; e.g. (0.0005, 0, 0) squares to
        // 2.5e-7 and yields 0.
        final float tmp = x * x + y * y + z * z;
        if (tmp > 0.000001f) return (float) Math.sqrt(tmp);
        return 0;
    }

    public Vector normalize() {
        float quat = x * x + y * y + z * z;
        // Vectors with squared length inside isZero's tolerance are left as they are; otherwise
        // scale by 1/sqrt, e.g. (3,0,4) becomes (0.6, 0, 0.8).
        if (!MathUtils.isZero(quat)) {
            quat = (float) (1.0 / Math.sqrt(quat));
            x *= quat;
            y *= quat;
            z *= quat;
        }
        return this;
    }
}
