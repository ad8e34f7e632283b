/*
 * Runs or defers one GLTaskEntry during a drain: entries stamped before GLTaskScheduler.frameTime
 * call start or stop and go back to the pool, while later entries go back into the queue.
 */
package com.evrotia.gl.state;

import com.evrotia.gl.util.Consumer;

final class TaskExecutor implements Consumer {
    TaskExecutor() {}

    @Override
    public void accept(Object o) {
        execute((GLTaskEntry) o);
    }

    public void execute(GLTaskEntry entry) {
        if (null != entry) {
            if (entry.time < GLTaskScheduler.frameTime) {
                Lifecycle task = entry.task;
                entry.task = null;
                if (null != task) {
                    if (entry.type == GLTaskEntry.START) {
                        task.start();
                    } else if (entry.type == GLTaskEntry.STOP) {
                        task.stop();
                    }
                }

                // post also uses the pool and the queue, so both go through the same lock.
                synchronized (GLTaskScheduler.lock) {
                    entry.recycle();
                }
            } else {
                synchronized (GLTaskScheduler.lock) {
                    GLTaskScheduler.taskQueue.add(entry);
                }
            }
        }
    }
}
