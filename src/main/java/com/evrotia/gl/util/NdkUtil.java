/*
 * Binds native texture-upload functions from the glndkutil library. The static block loads the
 * library and runs init before any native method can be called. releasePixels adds one to refCount
 * before it passes the address to native code.
 */
package com.evrotia.gl.util;

public class NdkUtil {
    static {
        System.loadLibrary("glndkutil");
        init();
    }

    static int refCount;

    private static native void init();

    /**
     * Native counterpart of glTexImage2D.
     */
    public static native void glTexImage2D(int target, int level, int internalformat, int width, int height, int border, int format, int type, int pixels);

    /**
     * Native counterpart of glTexSubImage2D.
     */
    public static native void glTexSubImage2D(int target, int level, int xoffset, int yoffset, int width, int height, int format, int type, int pixels);
    
    private static native void releasePixelsInternal(int address);

    public static void releasePixels(int address) {
        refCount++;
        releasePixelsInternal(address);
    }
}
