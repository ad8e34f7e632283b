package com.evrotia.gl.util;

/**
 * Hands out handler-made objects held by pooled chain nodes. Every object obtained since the last
 * clear stays in use until clear returns them all at once.
 */
public class ObjectPool {
    private final ChainNodeFactory factory;
    private final int limit;
    private final String name;
    private Pool pool;
    private ChainNode used;
    private int usedCount;
    private int idle;

    public ObjectPool(ObjectHandler handler, int limit, String name) {
        this.factory = new ChainNodeFactory(handler);
        this.limit = limit;
        this.name = name;
        this.pool = Pools.createPool(factory, limit);
    }

    public Object obtain() {
        ChainNode node = (ChainNode) pool.obtain();
        if (idle > 0) idle--;
        node.next = used;
        used = node;
        usedCount++;
        return node.value;
    }

    /**
     * Returns every object in use to the pool.
     */
    public void clear() {
        ChainNode node = used, next;
        while (node != null) {
            // next is saved first because release relinks the node through next.
            next = node.next;
            pool.release(node);
            node = next;
        }
        idle = Math.min(limit, idle + usedCount);
        used = null;
        usedCount = 0;
    }

    /**
     * Drops the idle objects and returns how many there were; objects in use stay.
     */
    public int trim() {
        int n = idle;
        pool = Pools.createPool(factory, limit);
        idle = 0;
        return n;
    }

    @Override
    public String toString() {
        return name + "(used " + usedCount + ", idle " + idle + ")";
    }
}
