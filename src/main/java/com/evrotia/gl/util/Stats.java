/*
 * Holds total, minimum, maximum, count and average fields along with a fixed capacity. reset
 * zeroes every field except capacity, and the constructor calls it.
 */
package com.evrotia.gl.util;

public class Stats {
    private int capacity;
    long totalNanos;
    long minNanos;
    long maxNanos;
    int count;
    float average;

    public Stats(int capacity) {
        this.capacity = capacity;
        reset();
    }

    public void reset() {
        totalNanos = 0;
        minNanos = 0;
        maxNanos = 0;
        count = 0;
        average = 0;
    }
}
