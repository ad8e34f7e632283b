package com.evrotia.gl.state;

/**
 * Stands in for the OpenGL renderer: the renderer state a canvas carries. Here it only records.
 */
public class RenderContext {
    final ColorState colorState = new ColorState();
    int stencilRef;

    /**
     * The colour of a full-screen fill; the stand-in keeps it and draws nothing.
     */
    static class ColorState {
        int color;
        int alpha;

        void setColor(int color, int alpha) {
            this.color = color;
            this.alpha = alpha;
        }

        void draw(RenderContext context) {
        }
    }
}
