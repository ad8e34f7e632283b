/*
 * Creates GLResource objects for TextureManager's pool; recycle and reset do nothing, so each
 * delete method must overwrite both kind and glName.
 */
package com.evrotia.gl.state;

import com.evrotia.gl.util.PoolFactory;
import com.evrotia.gl.util.Poolable;

final class GLResourcePoolFactory implements PoolFactory {
    GLResourcePoolFactory() {}

    @Override
    public void recycle(Poolable value) {}

    @Override
    public void reset(Poolable value) {}

    @Override
    public Poolable create() {
        return new GLResource();
    }
}
