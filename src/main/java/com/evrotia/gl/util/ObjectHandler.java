/*
 * Supplies objects through create and takes them back through release.
 */
package com.evrotia.gl.util;

public interface ObjectHandler {
    public Object create();

    public void release(Object o);
}
