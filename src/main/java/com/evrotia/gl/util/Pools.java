package com.evrotia.gl.util;

public class Pools {
    /**
     * A pool that keeps at most limit idle elements.
     */
    public static Pool createPool(PoolFactory factory, int limit) {
        return new BoundedPool(factory, limit);
    }
}
