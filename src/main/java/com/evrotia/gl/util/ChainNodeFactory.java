/*
 * Pool factory for ChainNode: create returns a fresh empty node, and recycle fills the node's
 * value from the handler on first use, then passes that value to handler.release. reset does
 * nothing.
 */
package com.evrotia.gl.util;

class ChainNodeFactory implements PoolFactory {

    @Override
    public void reset(Poolable t) {
        resetNode((ChainNode) t);
    }

    @Override
    public Poolable create() {
        return newNode();
    }

    @Override
    public void recycle(Poolable t) {
        recycleNode((ChainNode) t);
    }

    ObjectHandler handler;

    public ChainNodeFactory(ObjectHandler handler) {
        this.handler = handler;
    }

    public ChainNode newNode() {
        return new ChainNode();
    }

    public void recycleNode(ChainNode t) {
        ObjectHandler h = handler;

        // The value is created only once per node, so later recycles hand the same object back to
        // the handler.
        if (t.value == null) t.value = h.create();

        h.release(t.value);
    }

    public void resetNode(ChainNode t) {
    }
}
