/*
 * Quaternion with components x, y, z and w; the constructor calls reset, so every new instance
 * starts at (0, 0, 0, 1).
 */
package com.evrotia.gl.math;

public class Quaternion {
    private static final Quaternion IDENTITY = new Quaternion();

    private static final Vector tmpVector = new Vector();

    private static final float[] scratch = new float[4];

    float x;
    float y;
    float z;

    float w;

    public Quaternion() {
        reset();
    }

    @Override
    public String toString() {
        return "Quaternion(" + x + ", " + y + ", " + z + ", " + w + ")";
    }

    /**
     * Restores the identity values and returns this for chaining.
     */
    Quaternion reset() {
        this.x = 0;
        this.y = 0;
        this.z = 0;
        this.w = 1;
        return this;
    }

}
