/*
 * Pool factory for FloatChunk of one fixed type: create builds a chunk of that capacity, recycle
 * does nothing, and reset empties the chunk and drops its backward link.
 */
package com.evrotia.gl.util;

final class FloatChunkFactory implements PoolFactory {
    final int type;

    FloatChunkFactory(int type) {
        this.type = type;
    }

    @Override
    public void recycle(Poolable t) {
        recycle((FloatChunk) t);
    }

    @Override
    public Poolable create() {
        return newChunk();
    }

    @Override
    public void reset(Poolable t) {
        reset((FloatChunk) t);
    }

    public FloatChunk newChunk() {
        return new FloatChunk(type);
    }

    public void recycle(FloatChunk t) {

    }

    public void reset(FloatChunk t) {
        t.used = 0;
        t.prev = null; // head一定要去掉环
    }
}
