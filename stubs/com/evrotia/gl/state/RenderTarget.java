package com.evrotia.gl.state;

/**
 * Stands in for the OpenGL renderer: something a GLCanvas can draw (an effect or a drawable).
 */
public interface RenderTarget {
    void draw(GLCanvas canvas);
}
