package com.evrotia.gl.state;

import android.graphics.Bitmap;

/**
 * Stands in for the OpenGL renderer's texture: it keeps the Bitmap instead of uploading it, and
 * tells its listener after its first draw, where the real texture would have been uploaded.
 */
public class BitmapTexture extends ResultHandle {
    private Bitmap bitmap;
    private boolean uploaded;

    public BitmapTexture(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /**
     * True while there is a bitmap to draw.
     */
    public boolean bind() {
        return bitmap != null && !bitmap.isRecycled();
    }

    public void update(Bitmap bitmap) {
        this.bitmap = bitmap;
        uploaded = false;
    }

    public void invalidate() {
        uploaded = false;
    }

    public void clear() {
        bitmap = null;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    void drawn() {
        if (!uploaded) {
            uploaded = true;
            new CallbackNotifier().notifyCallback(this);
        }
    }
}
