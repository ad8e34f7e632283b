package com.evrotia.gl.state;

import android.graphics.Bitmap;

/**
 * Stands in for the OpenGL renderer's bitmap helpers.
 */
public class BitmapUtils {
    public static void recycle(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }
}
