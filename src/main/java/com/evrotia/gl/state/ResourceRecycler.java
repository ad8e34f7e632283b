/*
 * Drain callback for TextureManager's recycle queue: each non-null resource goes into
 * pendingDeletes at pendingCount, which flushDeletes sets to 0 before draining.
 */
package com.evrotia.gl.state;

import com.evrotia.gl.util.Consumer;

final class ResourceRecycler implements Consumer {
    ResourceRecycler() {}

    @Override
    public void accept(Object o) {
        addPending((GLResource) o);
    }

    public void addPending(GLResource resource) {
        if (null != resource) {
            TextureManager.pendingDeletes[TextureManager.pendingCount++] = resource;
        }
    }
}
