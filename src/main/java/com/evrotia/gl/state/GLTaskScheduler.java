/*
 * Defers Lifecycle start calls until a later frame has been drawn. post stamps a pooled
 * GLTaskEntry with the current frame time under lock and queues it. markFrame and cancelAll set
 * frameTime and drain the queue through TaskExecutor, which runs entries stamped earlier and
 * re-queues the rest. The pool and queue are shared with TaskExecutor through lock.
 */
package com.evrotia.gl.state;

import com.evrotia.gl.util.Consumer;
import com.evrotia.gl.util.Pool;
import com.evrotia.gl.util.Pools;
import com.evrotia.gl.util.RingBuffer;
import com.evrotia.gl.view.GLContentView;

public class GLTaskScheduler {
    static long frameTime;
    static final Pool taskPool = Pools.createPool(
            new GLTaskPoolFactory(), 1024);
    static final RingBuffer taskQueue = new RingBuffer(1024);
    static final Object lock = new Object();

    private static Consumer taskExecutor = new TaskExecutor();

    public static void post(Lifecycle lifecycle) {
        if (null != lifecycle) {
            synchronized (lock) {
                GLTaskEntry entry = (GLTaskEntry) taskPool.obtain();
                entry.task = lifecycle;
                // The check against frameTime is strict: an entry stamped at frame time 100 stays
                // queued when markFrame sees drawn time 100 and runs once the drawn time is 101.
                entry.time = GLContentView.getCurrentFrameTime();
                entry.type = GLTaskEntry.START;
                taskQueue.add(entry);
            }
        }
    }

    public static void cancelAll() {
        // Makes all entries in the queue immediate.
        frameTime = Long.MAX_VALUE;
        taskQueue.drain(taskExecutor);

        // Queued GL deletes are discarded only after every task has run.
        TextureManager.getInstance().clearPending();
    }

    public static void markFrame() {
        // Tasks posted after the drawn frame was captured are put back by TaskExecutor instead of
        // running.
        frameTime = GLContentView.getDrawnFrameTime();
        taskQueue.drain(taskExecutor);
    }

    public static boolean hasPending() {
        return !taskQueue.isEmpty();
    }
}
