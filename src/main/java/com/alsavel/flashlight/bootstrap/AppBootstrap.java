/*
 * Builds the concrete AppBase. initialize stores it as the shared instance, installs the crash
 * handler, then calls onInit, which starts analytics, services and startup tasks.
 */
package com.alsavel.flashlight.bootstrap;

import android.app.Application;

import com.alsavel.flashlight.AppBase;
import com.alsavel.flashlight.common.g.AnalyticsSetup;
import com.alsavel.flashlight.common.crash.CrashHandler;

public class AppBootstrap extends AppBase {
    private boolean initialized;

    @Override
    public void onInit() {
        // The flag makes any later onInit call a no-op.
        if (!initialized) {
            initialized = true;

            // analytics
            AnalyticsSetup.init();

            ServiceStarter.startServices();

            StartupTasks.run();
        }
    }

    public static void initialize(Application application) {
        AppBootstrap bootstrap = new AppBootstrap();
        init(bootstrap, application);

        CrashHandler.init(application);
        bootstrap.onInit();
    }
}
