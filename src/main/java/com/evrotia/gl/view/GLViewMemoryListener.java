package com.evrotia.gl.view;

/**
 * GLViewWrapper calls this when allocating its buffer throws OutOfMemoryError.
 */
public interface GLViewMemoryListener
{

    /**
     *  (Out of memory)
     */
    public void onOutOfMemory();
}
