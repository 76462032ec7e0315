/*
 * Base class for background work: subclasses implement compute, and the CallbackFuture wrapping a
 * WorkerCallable over this task is what TaskManager.execute submits.
 */
package com.alsavel.flashlight.common.h;

import java.util.concurrent.FutureTask;

public abstract class Task<V> {

    TaskState state = TaskState.PENDING;

    /**
     * Built during field initialization, before the constructor body sets the listener and
     * priority on it.
     */
    private CallbackFuture<V> future = new CallbackFuture<>(new WorkerCallable<>(this));

    V result;

    public Task(ResultListener<V> listener, Priority priority) {
        this.future.setListener(listener);
        this.future.setPriority(priority.getValue());
    }

    public Task() {
        // No listener, so results are dropped, and priority DEFAULT, which is 5.
        this(null, Priority.DEFAULT);
    }

    protected final FutureTask<V> getFuture() {
        return future;
    }

    protected abstract V compute() throws Exception;

}
