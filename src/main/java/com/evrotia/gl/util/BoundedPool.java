/*
 * Keeps released objects in a singly linked free list threaded through their own next links,
 * holding at most limit of them. obtain pops from that list or asks the factory for a new object,
 * and the factory's recycle hook runs on each non-null object handed out. The factory's reset hook
 * runs on every released object, whether it is kept or dropped.
 */
package com.evrotia.gl.util;

public class BoundedPool implements Pool {

    private final PoolFactory factory;
    private final int limit;
    private final boolean reuse;
    private Poolable free;
    private int size;

    public BoundedPool(PoolFactory factory, int limit) {
        if (limit <= 0) throw new IllegalArgumentException("The pool limit must be > 0");
        this.factory = factory;
        this.limit = limit;
        this.reuse = false;
    }

    @Override
    public Poolable obtain() {
        Poolable t;
        if (free != null) {
            t = free;
            free = (Poolable) t.getNextObject();
            size--;
        } else t = factory.create();
        if (t != null) {
            t.setNext(null);
            factory.recycle(t);
        }
        return t;
    }

    @Override
    public void release(Poolable t) {
        // reuse is false in the only constructor, so an object is cached only while fewer than
        // limit are held; beyond that it is dropped, yet still reset.
        if (reuse || size < limit) {
            size++;
            t.setNext(free);
            free = t;
        }
        factory.reset(t);
    }
}
