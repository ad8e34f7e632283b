package com.evrotia.gl.state;

import android.graphics.drawable.BitmapDrawable;

/**
 * Stands in for the OpenGL renderer's masked bitmap (a mask shader): it draws the bitmap
 * unmasked and only keeps the mask and texture coordinates.
 */
public class MaskBitmapGLDrawable extends BitmapGLDrawable {
    BitmapDrawable filter;
    final float[] texCoords = new float[8];

    public MaskBitmapGLDrawable(BitmapDrawable drawable) {
        super(drawable);
    }

    public void setFilterBitmap(BitmapDrawable filter) {
        this.filter = filter;
    }

    public void setTexCoord(float[] texCoords) {
        System.arraycopy(texCoords, 0, this.texCoords, 0, this.texCoords.length);
    }
}
