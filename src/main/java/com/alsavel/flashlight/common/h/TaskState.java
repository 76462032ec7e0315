/*
 * Lists the lifecycle states that WorkerCallable writes into Task.state.
 */
package com.alsavel.flashlight.common.h;

public enum TaskState {
    PENDING, RUNNING, FINISHED
}
