package com.evrotia.gl.util;

/**
 * Makes pool elements. recycle runs on every obtained element, reset on every released one.
 */
public interface PoolFactory {
    public Poolable create();

    public void recycle(Poolable element);

    public void reset(Poolable element);
}
