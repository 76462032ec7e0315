/*
 * Starts the shared Tracker, then queues a ReportTask on the default TaskManager.
 */
package com.alsavel.flashlight.bootstrap;

import com.alsavel.flashlight.common.h.TaskManager;

class StartupTasks {

    public static void run() {
        Tracker.INSTANCE.start();

        TaskManager.getDefault().execute(new ReportTask());
    }
}
