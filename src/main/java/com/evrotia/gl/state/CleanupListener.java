/*
 * onCleanup is called by TextureManager.invalidate for every registered listener.
 */
package com.evrotia.gl.state;

public interface CleanupListener {
    public abstract void onCleanup();
}
