package com.evrotia.gl.util;

public class BufferSizes {
    private static final Object[] EMPTY_ARRAY = new Object[0];
    private static Object[] pool = new Object[73];

    /**
     * Rounds n up to the smallest value of the form 2^k - 12 (4 <= k < 32) that is at least n.
     * Values above every such bound are returned unchanged.
     */
    public static int roundUpSize(int n) {
        int r = n;
        int m = 1;
        for (int i = 4; i < 32; i++) {
            // Example: n = 100 gives 2^7 - 12 = 116. Any n up to 4, including zero or negatives,
            // gives 4.
            if (n <= (m << i) - 12) {
                r = (m << i) - 12;
                break;
            }
        }
        return r;
    }

    public static int roundUpCount(int n) {
        // Treats n as four-byte elements: n = 25 rounds 100 bytes up to 116, giving 29.
        return roundUpSize(n*4)/4;
    }
}
