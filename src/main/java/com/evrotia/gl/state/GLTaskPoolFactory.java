/*
 * Creates GLTaskEntry objects for GLTaskScheduler's pool; recycle and reset do nothing, so post
 * sets task, time and type on every entry it takes.
 */
package com.evrotia.gl.state;

import com.evrotia.gl.util.PoolFactory;
import com.evrotia.gl.util.Poolable;

final class GLTaskPoolFactory implements PoolFactory {
    GLTaskPoolFactory() {}

    @Override
    public void recycle(Poolable value) {}

    @Override
    public void reset(Poolable value) {}

    @Override
    public Poolable create() {
        return new GLTaskEntry();
    }
}
