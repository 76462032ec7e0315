package com.alsavel.flashlight.common.h;

/**
 * Extends ResultListener with an integer progress notification, which CallbackFuture delivers on
 * the main thread.
 */
public interface ProgressCallback<V> extends ResultListener<V> {

    void onProgress(int progress);

}
