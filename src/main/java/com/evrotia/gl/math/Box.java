/*
 * Box described by two points, min and max, whose references never change; toString prints all six
 * coordinates.
 */
package com.evrotia.gl.math;

public final class Box {
    final Point min = new Point();

    final Point max = new Point();

    @Override
    public String toString() {
        return "Box(" + min.x + ", " + min.y + ", " + min.z + " - "
                + max.x + ", " + max.y + ", " + max.z + ")";
    }
}
