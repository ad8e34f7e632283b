/*
 * Callback told when a GL view gains or loses focus.
 */
package com.evrotia.gl.view;

public interface GLViewFocusListener {
    void onFocusChanged(GLView view, boolean hasFocus);
}
