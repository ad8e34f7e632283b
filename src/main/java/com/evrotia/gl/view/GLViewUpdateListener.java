/*
 * Callback invoked with a GL view when it updates.
 */
package com.evrotia.gl.view;

public interface GLViewUpdateListener {
    void onUpdate(GLView view);
}
