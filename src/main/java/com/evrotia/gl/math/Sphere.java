/*
 * Sphere given by a fixed center point reference and a radius; toString prints both.
 */
package com.evrotia.gl.math;

public final class Sphere {
    final Point center = new Point();

    float radius;

    @Override
    public String toString() {
        return "Sphere(" + center.x + ", " + center.y + ", " + center.z +
                " r=" + radius + ")";
    }
}
