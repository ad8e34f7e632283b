package com.evrotia.gl.util;

import java.nio.FloatBuffer;

/**
 * A cursor over a chunk buffer. position runs from 0 up to the element count, where nothing
 * remains.
 */
public interface FloatReader {
    /**
     * Returns the current 0-based position.
     */
    public int position();

    /**
     * Returns {@code true} if there are remaining elements to read.
     */
    public boolean hasRemaining();

    /*
     * Returns the element at the current position and advances.
     */
    public float next();

    /*
     * Moves the reader to the given index.
     */
    public void seek(int index);

    /*
     * Advances the index by up to count elements, copying them into dst starting at ofs when dst
     * is not null. Returns the number of elements read.
     */
    public int read(float[] dst, int ofs, int count);

    /*
     * Advances the index by up to count elements and puts those elements into dest. Returns the
     * number of elements read.
     */
    public int readInto(FloatBuffer dest, int count);

}
