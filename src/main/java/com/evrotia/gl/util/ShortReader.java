package com.evrotia.gl.util;

import java.nio.ShortBuffer;

/**
 * A cursor over a short chunk buffer. hasRemaining is false once the index reaches the element
 * count.
 */
public interface ShortReader {
    /**
     * Returns {@code true} if there are remaining elements to read.
     */
    public boolean hasRemaining();

    /*
     * Moves the reader to the given index.
     */
    public void seek(int index);

    /*
     * Advances the index by up to count elements, copying them into dst starting at ofs when dst
     * is not null. Returns the number of elements read.
     */
    public int read(short[] dst, int ofs, int count);

    /*
     * Advances the index by up to count elements and puts those elements into dest. Returns the
     * number of elements read.
     */
    public int readInto(ShortBuffer dest, int count);

}
