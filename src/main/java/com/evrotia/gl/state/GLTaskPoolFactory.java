package com.evrotia.gl.state;

import com.evrotia.gl.util.PoolFactory;

final class GLTaskPoolFactory implements PoolFactory<GLTaskEntry> {
    GLTaskPoolFactory() {}

    @Override
    public void onAcquire(GLTaskEntry value) {}

    @Override
    public void onRelease(GLTaskEntry value) {}

    @Override
    public GLTaskEntry create() {
        return new GLTaskEntry();
    }
}
