/*
 * Posts messages to the main looper and passes each one to handleMessage(T, Message) only while
 * the target is still reachable. The weak reference keeps a pending message from holding the
 * screen alive. The post, schedule and cancel helpers wrap Handler's own queue calls.
 */
package com.alsavel.flashlight.common.mvp;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Main-thread handler that holds its target weakly; messages that arrive after the target is gone
 * are dropped.
 */
public class PresenterHandler<T> extends Handler {
    private final WeakReference<T> targetRef;

    public PresenterHandler(T target) {
        super(Looper.getMainLooper());
        targetRef = new WeakReference<>(target);
    }

    @Override
    public final void handleMessage(Message msg) {
        T target = targetRef.get();
        if (target != null) {
            handleMessage(target, msg);
        }
    }

    /**
     * Override point; it runs on the main thread with a target that is never null.
     */
    public void handleMessage(T target, Message msg) {
    }

    public void postMessage(Message msg) {
        sendMessage(msg);
    }

    public void scheduleMessage(int what, long delayMillis) {
        sendEmptyMessageDelayed(what, delayMillis);
    }

    public void cancelMessage(int what) {
        removeMessages(what);
    }

    public void cancelTask(Runnable task) {
        removeCallbacks(task);
    }
}
