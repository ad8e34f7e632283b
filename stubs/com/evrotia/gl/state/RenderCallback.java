package com.evrotia.gl.state;

/**
 * Stands in for the OpenGL renderer: work the render thread would run with a RenderState. The
 * stand-in canvas records callbacks and never runs them.
 */
public interface RenderCallback {
    void onRender(long drawingTime, RenderState state);
}
