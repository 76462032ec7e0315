/*
 * Stops the shared Tracker, then has the EventBus notify its listeners.
 */
package com.alsavel.flashlight.bootstrap;

import com.alsavel.flashlight.common.f.EventBus;

class ServiceStarter {
    public static void startServices() {
        Tracker.INSTANCE.stop();

        EventBus.getInstance().notifyListeners();
    }
}
