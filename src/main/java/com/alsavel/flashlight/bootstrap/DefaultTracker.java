/*
 * Default Tracker: start and stop do nothing, and report configures logging from AppConfig's
 * premium and beta flags.
 */
package com.alsavel.flashlight.bootstrap;

import com.alsavel.flashlight.common.log.LogConfig;

class DefaultTracker extends Tracker {

    @Override
    void start() {
    }

    @Override
    public void stop() {
    }

    @Override
    void report() {
        LogConfig.configure(AppConfig.isPremium(), AppConfig.isBetaBuild());
    }
}
