package com.alsavel.flashlight.common.h;

/**
 * Receives a task's value or its failure; CallbackFuture calls both methods on the main thread.
 */
public interface ResultListener<V> {

    void onResult(V result);

    void onError(Throwable throwable);

}
