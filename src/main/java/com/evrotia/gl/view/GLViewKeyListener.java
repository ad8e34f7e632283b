package com.evrotia.gl.view;

import android.view.KeyEvent;

/**
 * Callback interface receiving key events for a GL view.
 */
public interface GLViewKeyListener {
    boolean onKey(GLView view, int keyCode, KeyEvent e);
}
