/*
 * Pool factory for ShortChunk of one fixed type: create builds a chunk of that capacity, recycle
 * does nothing, and reset empties the chunk and drops its backward link.
 */
package com.evrotia.gl.util;

final class ShortChunkFactory implements PoolFactory {
    final int type;

    ShortChunkFactory(int type) {
        this.type = type;
    }

    @Override
    public void recycle(Poolable t) {
        recycle((ShortChunk) t);
    }

    @Override
    public Poolable create() {
        return newChunk();
    }

    @Override
    public void reset(Poolable t) {
        reset((ShortChunk) t);
    }

    public ShortChunk newChunk() {
        return new ShortChunk(type);
    }

    public void recycle(ShortChunk t) {

    }

    public void reset(ShortChunk t) {
        t.used = 0;
        t.prev = null; // head一定要去掉环
    }
}
