/*
 * Task whose compute calls report on the shared Tracker and returns null.
 */
package com.alsavel.flashlight.bootstrap;

import com.alsavel.flashlight.common.h.Task;

final class ReportTask extends Task {

    @Override
    protected Object compute() throws Exception {
        Tracker.INSTANCE.report();
        return null;
    }
}
