/*
 * A pool-linkable node holding one value; the Object-typed next accessors cast to ChainNode, so
 * passing any other type throws ClassCastException.
 */
package com.evrotia.gl.util;

class ChainNode implements Poolable {

    @Override
    public void setNext(Object next) {
        setNext((ChainNode) next);
    }

    @Override
    public Object getNextObject() {
        return getNext();
    }

    Object value;
    ChainNode next;

    public void setNext(ChainNode next) {
        this.next = next;
    }

    public ChainNode getNext() {
        return next;
    }
}
