/*
 * Callback interface that receives one object at a time through accept.
 */
package com.evrotia.gl.util;

public interface Consumer {
    public void accept(Object o);
}
