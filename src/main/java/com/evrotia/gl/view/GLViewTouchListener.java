/*
 * Callback interface receiving touch events for a GL view.
 */
package com.evrotia.gl.view;

import android.view.MotionEvent;

public interface GLViewTouchListener {
    boolean onTouch(GLView view, MotionEvent e);
}
