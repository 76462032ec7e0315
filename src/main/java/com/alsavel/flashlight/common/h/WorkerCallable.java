/*
 * Adapts a Task to Callable, so that its CallbackFuture runs compute on a pool thread and records
 * the state and result on the task.
 */
package com.alsavel.flashlight.common.h;

import java.util.concurrent.Callable;

class WorkerCallable<V> implements Callable<V> {

    final Task<V> task;

    WorkerCallable(Task<V> task) {
        this.task = task;
    }

    @Override
    public V call() throws Exception {
        task.state = TaskState.RUNNING;
        try {
            task.result = task.compute();
            return task.result;
        } finally {
            // FINISHED is set even when compute throws, while result keeps its previous value.
            task.state = TaskState.FINISHED;
        }
    }
}
