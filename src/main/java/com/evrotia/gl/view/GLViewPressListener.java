/*
 * Callback invoked with a GL view when it is pressed.
 */
package com.evrotia.gl.view;

public interface GLViewPressListener {
    boolean onPress(GLView view);
}
