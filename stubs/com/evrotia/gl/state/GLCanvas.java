package com.evrotia.gl.state;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * Stands in for the OpenGL renderer's canvas: it draws through an android.graphics.Canvas and
 * makes no GL call. Two-argument calls use the view's y-down space; translate(x,y,z) and the
 * 3D drawables use the renderer's y-up space and are flipped onto the canvas. Render states and
 * callbacks are only recorded. restore does not restore alpha.
 */
public class GLCanvas extends RenderContext {
    private final Canvas canvas;
    private int alpha = 255;
    private final Matrix matrix = new Matrix();
    private final float[] values = new float[9];
    private final Rect bounds = new Rect();
    RenderState renderState;
    RenderCallback renderCallback;

    public GLCanvas(Canvas canvas) {
        this.canvas = canvas;
    }

    public Canvas getCanvas() {
        return canvas;
    }

    public int save() {
        return canvas.save();
    }

    public void restore() {
        canvas.restore();
    }

    public void restoreToCount(int saveCount) {
        canvas.restoreToCount(saveCount);
    }

    public void translate(float x, float y) {
        canvas.translate(x, y);
    }

    public void translate(float x, float y, float z) {
        canvas.translate(x, -y);
    }

    public void rotate(float degrees) {
        canvas.rotate(degrees);
    }

    public void rotate(float degrees, float px, float py) {
        canvas.rotate(degrees, px, py);
    }

    public void scale(float sx, float sy) {
        canvas.scale(sx, sy);
    }

    public void scale(float sx, float sy, float px, float py) {
        canvas.scale(sx, sy, px, py);
    }

    public boolean clipRect(int left, int top, int right, int bottom) {
        return canvas.clipRect(left, top, right, bottom);
    }

    public boolean clipRect(float left, float top, float right, float bottom) {
        return canvas.clipRect(left, top, right, bottom);
    }

    public boolean quickReject(int left, int top, int right, int bottom, Canvas.EdgeType type) {
        return canvas.quickReject(left, top, right, bottom, type);
    }

    /**
     * Applies the x, y and w rows and columns of a column-major 4x4 matrix.
     */
    public void concat(float[] m, int offset) {
        values[0] = m[offset];
        values[1] = m[offset + 4];
        values[2] = m[offset + 12];
        values[3] = m[offset + 1];
        values[4] = m[offset + 5];
        values[5] = m[offset + 13];
        values[6] = m[offset + 3];
        values[7] = m[offset + 7];
        values[8] = m[offset + 15];
        matrix.setValues(values);
        canvas.concat(matrix);
    }

    public int getAlpha() {
        return alpha;
    }

    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    /**
     * Multiplies the current alpha by a (0..255).
     */
    public void applyAlpha(int a) {
        alpha = alpha * a / 255;
    }

    /**
     * A GLDrawable draws itself; any other drawable draws on the canvas at the canvas alpha.
     */
    public void drawDrawable(Drawable drawable) {
        if (drawable instanceof GLDrawable) {
            ((GLDrawable) drawable).draw(this);
            return;
        }
        if (drawable == null || alpha <= 0) {
            return;
        }
        if (alpha < 255) {
            drawable.copyBounds(bounds);
            int count = canvas.saveLayerAlpha(new RectF(bounds), alpha);
            drawable.draw(canvas);
            canvas.restoreToCount(count);
        } else {
            drawable.draw(canvas);
        }
    }

    public void applyRenderState(RenderState state) {
        renderState = state;
    }

    public void addRenderCallback(RenderCallback callback, RenderState state) {
        renderState = state;
        renderCallback = callback;
    }
}
