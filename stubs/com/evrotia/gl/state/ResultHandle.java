package com.evrotia.gl.state;

/**
 * Stands in for the OpenGL renderer: a renderer job whose listener hears when it is done.
 */
public class ResultHandle {
    ResultListener listener;

    public void setListener(ResultListener listener) {
        this.listener = listener;
    }
}
