package com.evrotia.gl.state;

import android.graphics.drawable.NinePatchDrawable;

/**
 * Stands in for the OpenGL renderer's 3D nine-patch mesh: it draws the NinePatchDrawable in the
 * axis-aligned rectangle around the corner points, y flipped from the renderer's y-up space.
 */
public class NinePatchGLDrawable extends GLDrawable {

    public NinePatchGLDrawable(NinePatchDrawable drawable) {
        super(drawable);
    }

    /**
     * pts holds x,y,z triples; topLeft, bottomLeft and topRight are their offsets.
     */
    public void setBounds3D(float[] pts, int topLeft, int bottomLeft, int topRight,
            boolean flipX, boolean flipY) {
        float x0 = Math.min(pts[topLeft], pts[topRight]);
        float x1 = Math.max(pts[topLeft], pts[topRight]);
        float y0 = Math.min(-pts[topLeft + 1], -pts[bottomLeft + 1]);
        float y1 = Math.max(-pts[topLeft + 1], -pts[bottomLeft + 1]);
        setBounds(Math.round(x0), Math.round(y0), Math.round(x1), Math.round(y1));
    }
}
