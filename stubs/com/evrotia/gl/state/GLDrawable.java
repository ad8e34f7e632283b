/*
 * Forwards bounds, alpha and colour filter to the wrapped drawable and draws it on either canvas;
 * with no wrapped drawable, both draws do nothing and the intrinsic width and height are -1.
 */
package com.evrotia.gl.state;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * Stands in for the OpenGL renderer's drawable: instead of a texture it draws the Android
 * drawable it wraps, on the GLCanvas's Canvas at the GLCanvas's alpha.
 */
public class GLDrawable extends Drawable implements RenderTarget {
    Drawable drawable;
    private ColorFilter colorFilter;

    public GLDrawable() {
    }

    public GLDrawable(Drawable drawable) {
        this.drawable = drawable;
        if (drawable != null) {
            setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        }
    }

    @Override
    public void draw(GLCanvas canvas) {
        if (drawable != null) {
            canvas.drawDrawable(drawable);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        if (drawable != null) {
            drawable.draw(canvas);
        }
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        if (drawable != null) {
            drawable.setBounds(bounds);
        }
    }

    @Override
    public int getIntrinsicWidth() {
        return drawable != null ? drawable.getIntrinsicWidth() : -1;
    }

    @Override
    public int getIntrinsicHeight() {
        return drawable != null ? drawable.getIntrinsicHeight() : -1;
    }

    @Override
    public void setAlpha(int alpha) {
        if (drawable != null) {
            drawable.setAlpha(alpha);
        }
    }

    @Override
    public void setColorFilter(ColorFilter filter) {
        colorFilter = filter;
        if (drawable != null) {
            drawable.setColorFilter(filter);
        }
    }

    @Override
    public ColorFilter getColorFilter() {
        return colorFilter;
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    /**
     * Frees what the renderer would hold (the texture); the stand-in holds nothing.
     */
    public void clear() {
    }

    public void onCleanup() {
        clear();
    }
}
