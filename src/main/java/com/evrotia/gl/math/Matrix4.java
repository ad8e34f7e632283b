/*
 * 4x4 float matrix in a 16-element array indexed row + 4*column; toString prints row i from
 * values[i], [i+4], [i+8] and [i+12].
 */
package com.evrotia.gl.math;

public class Matrix4 {

    private static final float[] scratch1 = new float[4];

    private static final Matrix4 IDENTITY = new Matrix4();

    private static final float[] scratch2 = new float[4];

    float[] values = new float[16];

    /**
     * Diagonal indices 0, 5, 10 and 15 set to 1 give the identity.
     */
    public Matrix4() {
        values[0] = 1;
        values[5] = 1;
        values[10] = 1;
        values[15] = 1;
    }

    // Leaves all elements zero instead of setting up the identity.
    Matrix4(int unused) {
    }

    @Override
    public String toString() {
        String str = "matrix {\n";

        for (int i = 0; i < 4; i++) {
            str += String.format("%.6f \t\t %.6f \t\t %.6f \t\t %.6f\n", values[i],
                    values[i + 4], values[i + 8], values[i + 12]);
        }

        return str + "}";
    }

    /**
     * Returns the backing array itself, so writes through it change this matrix.
     */
    public float[] getValues() {
        return values;
    }
}
