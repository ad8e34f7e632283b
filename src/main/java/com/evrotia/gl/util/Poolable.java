package com.evrotia.gl.util;

/**
 * An element a Pool can link into its free list.
 */
public interface Poolable {
    public void setNext(Object next);

    public Object getNextObject();
}
