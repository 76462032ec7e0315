/*
 * Maps five priority levels to the values 1 to 9 that Task passes to CallbackFuture, where larger
 * values run first.
 */
package com.alsavel.flashlight.common.h;

public enum Priority {

    MIN(1), LOW(3), DEFAULT(5), HIGH(7), MAX(9);

    private int priority;

    Priority(int priority) {
        this.priority = priority;
    }

    public int getValue() {
        return priority;
    }
}
