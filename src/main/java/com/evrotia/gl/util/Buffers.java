/*
 * Allocates direct NIO float and short buffers in the platform's native byte order, sized in
 * elements at 4 bytes per float and 2 per short. wrapFloats also copies an array in and rewinds to
 * position 0, so the data reads from the start.
 */
package com.evrotia.gl.util;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public class Buffers {

    public static FloatBuffer allocFloatBuffer(int nefloats) {
        ByteBuffer bb = ByteBuffer.allocateDirect(nefloats * 4);
        bb.order(ByteOrder.nativeOrder());
        return bb.asFloatBuffer();
    }
    
    public static FloatBuffer wrapFloats(float data[]) {
        ByteBuffer bb = ByteBuffer.allocateDirect(data.length * 4);
        bb.order(ByteOrder.nativeOrder());
        FloatBuffer f = bb.asFloatBuffer();
        f.put(data);
        f.position(0);
        return f;
    }
    
    public static ShortBuffer allocShortBuffer(int neshorts) {
        ByteBuffer bb = ByteBuffer.allocateDirect(neshorts * 2);
        bb.order(ByteOrder.nativeOrder());
        return bb.asShortBuffer();
    }
}
