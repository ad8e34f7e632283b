/*
 * A fixed-size short array segment that links into a doubly linked chain. type indexes CAPACITIES
 * (128, 1024 or 32768 shorts) and picks one of three static pools, which keep up to 1024, 512 and
 * 32 idle chunks.
 */
package com.evrotia.gl.util;

class ShortChunk implements Poolable {
    static final int[] CAPACITIES = {
        128, 1024, 32768
    };
    static final int[] POOL_LIMITS = {
        1024, 512, 32
    };
    static final Pool[] POOLS = new Pool[CAPACITIES.length];

    @Override
    public void setNext(Object next) {
        setNext((ShortChunk) next);
    }

    @Override
    public Object getNextObject() {
        return getNext();
    }

    static ShortChunk obtain(int type) {
        return (ShortChunk)POOLS[type].obtain();
    }

    int used;
    int level; // position of this chunk in its buffer's chain
    final int type;
    final short[] data;

    ShortChunk next;
    ShortChunk prev;

    ShortChunk(int type) {
        this.type = type;
        this.data = new short[CAPACITIES[type]];
    }

    static {
        // CAPACITIES and POOL_LIMITS are declared above this block, so they are already
        // initialized when the loop reads them.
        for (int i = 0; i < CAPACITIES.length; i++) {
            POOLS[i] = Pools.createPool(new ShortChunkFactory(i), POOL_LIMITS[i]);
        }
    }

    public void setNext(ShortChunk next) {
        this.next = next;
    }

    public ShortChunk getNext() {
        return next;
    }

    void recycleAll() {
        ShortChunk head = this, next;
        while (head != null) {
            // next is saved before release because a pool may overwrite the chunk's next link when
            // it threads the chunk onto its free list.
            next = head.next;
            POOLS[type].release(head);
            head = next;
        }
    }
}
