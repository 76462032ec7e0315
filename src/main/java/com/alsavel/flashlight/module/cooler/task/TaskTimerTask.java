/*
 * Runs one cooling pass on the Timer thread that TaskManager.start sets up, and reports a state
 * code with a list of apps to the callback. It refreshes the installed-app list, holds back
 * rescans for 90 s after a stored state of 9 or more, and asks TaskManager.findAppsToClose for
 * apps. It then compares the temperature with the stored threshold to choose the code. The code is
 * written to TaskManager.phoneState before the callback runs.
 */
package com.alsavel.flashlight.module.cooler.task;

import android.content.pm.PackageManager;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.alsavel.flashlight.common.log.Logger;
import com.alsavel.flashlight.module.cooler.CoolerCallback;
import com.alsavel.flashlight.module.cooler.cache.CoolerApp;
import com.alsavel.flashlight.module.cooler.usage.CoolerPrefs;

import java.util.ArrayList;
import java.util.TimerTask;

@SuppressWarnings("unused")
class TaskTimerTask extends TimerTask {

    final double temperature;
    /**
     * TaskManager.start fills this from its isFirst argument; when no app is found it chooses
     * between states 5/6 and 7/8.
     */
    final boolean forceStop;
    final TaskManager manager;
    final CoolerCallback callback;

    TaskTimerTask(TaskManager manager, double temperature, boolean forceStop, CoolerCallback callback) {
        this.manager = manager;
        this.temperature = temperature;
        this.forceStop = forceStop;
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            TaskManager.cachedApps = TaskManager.getAppList();
            TaskManager.cachedApps.clear();
        } catch (PackageManager.NameNotFoundException e) {
            ThrowableExtension.printStackTrace(e);
        }
        ArrayList<CoolerApp> runningApps = new ArrayList<>();
        runningApps.clear();
        boolean shouldScan = true;
        int thresholdTemp;
        int state;
        int storedState = CoolerPrefs.getPhoneState();
        // once the stored state reaches 9, only scan again after 90 s have passed since the stored time
        if (storedState >= 9) {
            long coolDownTime = CoolerPrefs.getCoolDownTime();
            long sinceCoolDown = System.currentTimeMillis() - coolDownTime;
            // A stored time in the future gives a negative difference and so no scan; e.g. a
            // stored time 60000 ms ago also skips the scan, while one 95000 ms ago scans.
            if (sinceCoolDown > 0 && sinceCoolDown >= 90000) {
                shouldScan = true;
            } else {
                shouldScan = false;
            }
        }
        // The int threshold is compared with the double temperature; with a threshold of 40, a
        // reading of 39.9 counts as below it and 40.0 as reaching it.
        thresholdTemp = CoolerPrefs.getThresholdTemp();
        if (shouldScan) {
            runningApps = TaskManager.findAppsToClose();
            if (runningApps.size() >= 1) {
                // Any app found gives state 1 when temperature reaches the stored threshold, else 2.
                if (!(temperature >= thresholdTemp)) {
                    state = 2;
                } else {
                    state = 1;
                }
            } else {
                boolean isUseTop = false;
                ArrayList<CoolerApp> highCpuApps = new ArrayList<>();
                for (CoolerApp app : runningApps) {
                    if (app.cpuRate > 2.0f) {
                        highCpuApps.add(app);
                        isUseTop = true;
                        Logger.debug(TaskManager.TAG, "app.cpuRate: " + app.cpuRate + "->app.labelName" + app.getLabelName());
                    }
                }
                if (isUseTop) {
                    if (highCpuApps.size() > 0) {
                        runningApps.clear();
                        runningApps.addAll(highCpuApps);
                    }
                    if (temperature >= thresholdTemp) {
                        state = 3;
                    } else {
                        state = 4;
                    }
                } else {
                    // With no app found, forceStop gives 5 at or above the threshold and 6 below
                    // it.
                    if (forceStop) {
                        if (temperature >= thresholdTemp) {
                            state = 5;
                        } else {
                            state = 6;
                        }
                    } else {
                        // Without forceStop, a temperature below the threshold gives 8; at or
                        // above it, state 7 reports this instance's recentApps.
                        if (!(temperature >= thresholdTemp)) {
                            state = 8;
                        } else {
                            if (runningApps.isEmpty()) {
                                state = 7;
                                runningApps.addAll(manager.recentApps);
                                TaskManager.cachedApps.clear();
                            } else {
                                state = 1;
                            }
                        }
                    }
                }
            }
        } else {
            // When the scan is throttled the stored state itself is reported as the state.
            state = storedState;
        }
        Logger.debug(TaskManager.TAG, "phoneState:" + state + ",runningApps size:" + runningApps.size());
        // phoneState is set before the callback, so code that reads it from the callback sees this
        // run's state.
        TaskManager.phoneState = state;
        // java.util.Timer runs this on its own background thread, so the callback is not on the
        // main thread.
        callback.onResult(state, runningApps, temperature);
    }
}
