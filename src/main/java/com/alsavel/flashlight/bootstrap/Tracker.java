/*
 * Base for trackers with one shared instance, a DefaultTracker made when the class loads;
 * subclasses supply start, stop and report.
 */
package com.alsavel.flashlight.bootstrap;

abstract class Tracker {

    static final Tracker INSTANCE = createDefault();

    private static Tracker tracker;

    private static Tracker createDefault() {
        if (null == tracker) {
            tracker = new DefaultTracker();
        }
        return tracker;
    }

    abstract void start();

    abstract void stop();

    abstract void report();
}
