/*
 * Runs anonymous tasks through the pool that TaskManager.get("test") returns and checks that each
 * outcome reaches a ResultListener on the main looper thread. The task computes on a pool thread
 * and only then posts its result or error. runAndDeliver therefore submits the task and alternates
 * short sleeps with draining the Robolectric main looper until the Recorder has seen a callback.
 * Each test then checks which callback fired, on which thread, and the task's final state or the
 * wrapped cause.
 */
package com.alsavel.flashlight.common.h;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TaskManagerTest {

    /**
     * Stores whichever callback arrives and the thread it ran on; thread stays null until
     * something is delivered, which is what the waiting loop checks for.
     */
    private static class Recorder implements ResultListener<String> {
        String result;
        Throwable error;
        Thread thread;

        @Override
        public void onResult(String result) {
            this.result = result;
            thread = Thread.currentThread();
        }

        @Override
        public void onError(Throwable throwable) {
            error = throwable;
            thread = Thread.currentThread();
        }
    }

    private static void runAndDeliver(Task<String> task, Recorder recorder) throws Exception {
        // The wait is bounded at 500 rounds of 10 ms, about five seconds, so a delivery that never
        // comes ends the loop and fails the asserts on null fields instead of hanging the test.
        TaskManager.get("test").execute(task);
        // done() posts the outcome to the main looper after the task ends
        for (int i = 0; i < 500 && recorder.thread == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void resultIsDeliveredOnTheMainThread() throws Exception {
        Recorder recorder = new Recorder();
        Task<String> task = new Task<String>(recorder, Priority.HIGH) {
            @Override
            protected String compute() {
                return "done on " + Thread.currentThread().getName();
            }
        };
        runAndDeliver(task, recorder);
        // The name prefix shows that compute ran on a pool thread named after the manager key
        // "test", not on the main thread.
        assertTrue(recorder.result.startsWith("done on pool-test-task-"));
        assertSame(Looper.getMainLooper().getThread(), recorder.thread);
        assertNull(recorder.error);
        assertEquals(TaskState.FINISHED, task.state);
    }

    @Test
    public void errorIsDeliveredOnTheMainThread() throws Exception {
        Recorder recorder = new Recorder();
        IllegalStateException failure = new IllegalStateException("no counters");
        Task<String> task = new Task<String>(recorder, Priority.LOW) {
            @Override
            protected String compute() {
                throw failure;
            }
        };
        runAndDeliver(task, recorder);
        // onError receives a throwable whose cause is the thrown exception, so the failure arrives
        // wrapped rather than as itself.
        assertSame(failure, recorder.error.getCause());
        assertNull(recorder.result);
        assertSame(Looper.getMainLooper().getThread(), recorder.thread);
    }
}
