/*
 * Pooled queue record holding a Lifecycle, the frame time it was posted at and whether to start or
 * stop it; recycle drops the task and returns the entry to GLTaskScheduler.taskPool.
 */
package com.evrotia.gl.state;

import com.evrotia.gl.util.Poolable;

class GLTaskEntry implements Poolable {
    static final int START = 2;
    static final int STOP = 1;

    Lifecycle task;
    long time;
    int type;

    private GLTaskEntry nextFree;

    @Override
    public void setNext(Object next) {
        setNext((GLTaskEntry) next);
    }

    public void setNext(GLTaskEntry next) {
        nextFree = next;
    }

    @Override
    public Object getNextObject() {
        return nextFree;
    }

    public void recycle() {
        this.task = null;
        GLTaskScheduler.taskPool.release(this);
    }
}
