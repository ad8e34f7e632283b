/*
 * Pooled record of one GL object name and its kind (one of the four constants below), which
 * TextureManager queues for deletion; nextFree is the link the Poolable methods read and set.
 */
package com.evrotia.gl.state;

import com.evrotia.gl.util.Poolable;

class GLResource implements Poolable {
    public static final int FRAMEBUFFER = 0;

    public static final int RENDERBUFFER = 1;

    public static final int TEXTURE = 2;

    public static final int BUFFER = 3;

    int kind;
    int glName;

    private GLResource nextFree;

    @Override
    public void setNext(Object next) {
        setNext((GLResource) next);
    }

    public void setNext(GLResource next) {
        nextFree = next;
    }

    @Override
    public Object getNextObject() {
        return nextFree;
    }
}
