package com.alsavel.flashlight.common.h;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

/**
 * Runs a Callable as a FutureTask and, once it completes, hands the outcome to a shared Handler on
 * the main looper, so the listener's onResult or onError runs on the main thread. done wraps the
 * future and its payload in a Result and posts it under a message code; MainHandler reads the code
 * and calls the matching private deliver method back on the same future. The priority is only
 * stored here and is read by PriorityComparator when TaskManager queues the future.
 */
class CallbackFuture<V> extends FutureTask<V> {

    /**
     * May stay null, in which case outcomes reach the main thread and are dropped there.
     */
    private ResultListener<V> listener;

    /**
     * Starts at 0 until setPriority is called; Task always sets it from a Priority value.
     */
    private int priority;

    CallbackFuture(Callable<V> callable) {
        super(callable);
    }

    public void setListener(ResultListener<V> listener) {
        this.listener = listener;
    }

    public final int getPriority() {
        return priority;
    }

    /**
     * Rejects negatives only; every Priority value from 1 to 9 passes.
     */
    void setPriority(int priority) {
        if (priority < 0) {
            throw new IllegalArgumentException("priority < 0");
        }
        this.priority = priority;
    }

    /**
     * FutureTask calls this on whichever thread completed the task, a pool worker or the caller of
     * cancel.
     */
    @Override
    protected void done() {
        // get does not block here because the task is already done; a cancelled task throws
        // CancellationException, and that path, like an interrupted wait, posts nothing, so the
        // listener hears nothing.
        try {
            V result = get();
            Message message = getMainHandler().obtainMessage(Result.MESSAGE_DELIVER_RESULT);
            message.obj = new Result<>(this, result);
            message.sendToTarget();
        } catch (InterruptedException | CancellationException e) {
        } catch (ExecutionException e) {
            // An exception thrown by compute arrives wrapped; an InterruptedException cause is
            // dropped, while any other cause is printed and posted as an error.
            if (e.getCause() instanceof InterruptedException) {
                // interrupted tasks deliver nothing
            } else {
                com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
                // The ExecutionException itself is posted, so onError receives the wrapper, and
                // the task's own exception is its getCause().
                Message message = getMainHandler().obtainMessage(Result.MESSAGE_DELIVER_ERROR);
                message.obj = new Result<>(this, e);
                message.sendToTarget();
            }
        }
    }

    /**
     * Runs on the main thread via MainHandler; the unchecked cast holds because the data came from
     * this future's own get().
     */
    private void deliverResult(Object result) {
        if (listener == null) {
            return;
        }
        //noinspection unchecked
        listener.onResult((V) result);
    }

    private void deliverError(Object error) {
        if (listener != null) {
            listener.onError((Throwable) error);
        }
    }

    private void deliverProgress(Object progress) {
        if (listener == null) {
            return;
        }
        //noinspection unchecked
        ((ProgressCallback<V>) listener).onProgress((Integer) progress);
    }

    /**
     * Pairs the future with its payload so the shared static handler can route each message back
     * to the right future; the codes select result, progress or error delivery.
     */
    private static class Result<Data> {

        static final int MESSAGE_DELIVER_RESULT = 1;

        static final int MESSAGE_DELIVER_PROGRESS = 2;

        static final int MESSAGE_DELIVER_ERROR = 3;

        final CallbackFuture future;

        final Data data;

        Result(CallbackFuture future, Data data) {
            this.future = future;
            this.data = data;
        }
    }

    /**
     * Created lazily under the class lock and shared by every CallbackFuture.
     */
    private static Handler mainHandler;

    private static Handler getMainHandler() {
        synchronized (CallbackFuture.class) {
            if (mainHandler == null) {
                mainHandler = new MainHandler();
            }
            return mainHandler;
        }
    }

    /**
     * Bound to the main looper, so handleMessage runs on the UI thread whichever thread first
     * created the handler.
     */
    private static class MainHandler extends Handler {

        MainHandler() {
            super(Looper.getMainLooper());
        }

        @Override
        @SuppressWarnings("unchecked")
        public void handleMessage(Message message) {
            Result result = (Result) message.obj;
            // Messages with any other code are ignored.
            switch (message.what) {
                case Result.MESSAGE_DELIVER_RESULT:
                    result.future.deliverResult(result.data);
                    break;
                case Result.MESSAGE_DELIVER_PROGRESS:
                    result.future.deliverProgress(result.data);
                    break;
                case Result.MESSAGE_DELIVER_ERROR:
                    result.future.deliverError(result.data);
                    break;
            }
        }
    }
}
