/*
 * Adapts the pool factory contract to ViewState objects: create builds a new ViewState, recycle
 * forwards to the empty onAcquire hook and reset forwards to the empty onRelease hook.
 */
package com.evrotia.gl.view;

import com.evrotia.gl.util.PoolFactory;
import com.evrotia.gl.util.Poolable;

final class GLViewPoolAdapter implements PoolFactory {
    @Override
    public Poolable create() {
        return createState();
    }

    @Override
    public void recycle(Poolable poolable) {
        onAcquire((ViewState) poolable);
    }

    @Override
    public void reset(Poolable poolable) {
        onRelease((ViewState) poolable);
    }

    public ViewState createState() {
        return new ViewState();
    }

    public void onAcquire(ViewState state) {
    }

    public void onRelease(ViewState state) {
    }
}
