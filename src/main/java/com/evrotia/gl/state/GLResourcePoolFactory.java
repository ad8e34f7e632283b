package com.evrotia.gl.state;

import com.evrotia.gl.util.PoolFactory;

/**
 * Hooks do nothing because every delete* call overwrites glName and kind.
 */
final class GLResourcePoolFactory implements PoolFactory<GLResource> {
    GLResourcePoolFactory() {}

    @Override
    public void onAcquire(GLResource value) {}

    @Override
    public void onRelease(GLResource value) {}

    @Override
    public GLResource create() {
        return new GLResource();
    }
}
