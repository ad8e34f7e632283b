/*
 * Once a texture is set, intrinsic size comes from setSize (-1 until it is called) and each draw
 * uses the canvas alpha and the colour filter; without a texture, GLDrawable's own size and
 * drawing apply.
 */
package com.evrotia.gl.state;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;

/**
 * Stands in for the OpenGL renderer's bitmap drawable: it draws its BitmapDrawable, or else the
 * bitmap of its BitmapTexture scaled into its bounds.
 */
public class BitmapGLDrawable extends GLDrawable {
    private BitmapTexture texture;
    private int width = -1;
    private int height = -1;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

    public BitmapGLDrawable() {
    }

    public BitmapGLDrawable(BitmapDrawable drawable) {
        super(drawable);
    }

    public void init() {
    }

    public void setTexture(BitmapTexture texture) {
        this.texture = texture;
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public int getIntrinsicWidth() {
        return texture != null ? width : super.getIntrinsicWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return texture != null ? height : super.getIntrinsicHeight();
    }

    @Override
    public void draw(GLCanvas canvas) {
        BitmapTexture t = texture;
        if (t == null) {
            super.draw(canvas);
        } else if (t.bind()) {
            Bitmap bitmap = t.getBitmap();
            paint.setAlpha(canvas.getAlpha());
            paint.setColorFilter(getColorFilter());
            canvas.getCanvas().drawBitmap(bitmap, null, getBounds(), paint);
            t.drawn();
        }
    }

    public void release() {
        clear();
    }
}
