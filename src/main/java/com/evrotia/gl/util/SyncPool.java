/*
 * Serializes obtain and release on the wrapped pool under one lock, which is this SyncPool itself,
 * so any code that synchronizes on the instance shares that lock.
 */
package com.evrotia.gl.util;

class SyncPool implements Pool {
    private final Object lock;
    private final Pool pool;

    public SyncPool(Pool pool) {
        this.pool = pool;
        this.lock = this;
    }

    @Override
    public Poolable obtain() {
        synchronized (lock) {
            return pool.obtain();
        }
    }

    @Override
    public void release(Poolable element) {
        synchronized (lock) {
            pool.release(element);
        }
    }
}
