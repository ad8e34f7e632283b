/*
 * Hands out Poolable elements and takes them back through release.
 */
package com.evrotia.gl.util;

public interface Pool {
    public Poolable obtain();

    public void release(Poolable element);
}
