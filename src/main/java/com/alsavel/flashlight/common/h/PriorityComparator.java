/*
 * Orders queued runnables by CallbackFuture priority, highest first, for the TaskManager priority
 * queue.
 */
package com.alsavel.flashlight.common.h;

import java.util.Comparator;

class PriorityComparator implements Comparator {
    @Override
    public int compare(Object o1, Object o2) {
        return compareTasks((Runnable) o1, (Runnable) o2);
    }

    // higher priority values are ordered first
    public int compareTasks(Runnable r1, Runnable r2) {
        // Nulls and runnables that are not CallbackFutures compare as equal, which leaves their
        // order to the queue.
        if (r1 == null || r2 == null) {
            return 0;
        }
        if (r1 instanceof CallbackFuture && r2 instanceof CallbackFuture) {
            CallbackFuture f1 = (CallbackFuture<?>) r1;
            CallbackFuture f2 = (CallbackFuture<?>) r2;
            // Subtracting in reverse puts higher values first: HIGH(7) against LOW(3) gives 3 - 7
            // = -4, so HIGH sorts ahead; both values are non-negative, so the difference cannot
            // overflow.
            return f2.getPriority() - f1.getPriority();
        } else {
            return 0;
        }
    }
}
