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

    final double threshold;
    final boolean forceStop;
    final TaskManager m;
    final CoolerCallback callback;

    TaskTimerTask(TaskManager m, double threshold, boolean forceStop, CoolerCallback callback) {
        this.m = m;
        this.threshold = threshold;
        this.forceStop = forceStop;
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            // Only refreshes the app cache; the returned list is then emptied.
            TaskManager.cachedApps = TaskManager.getAppList();
            TaskManager.cachedApps.clear();
        } catch (PackageManager.NameNotFoundException e) {
            ThrowableExtension.printStackTrace(e);
        }
        ArrayList<CoolerApp> runningApps = new ArrayList<>();
        runningApps.clear();
        boolean flag = true;
        int tt;
        int state;
        int tc = CoolerPrefs.getPhoneState();
        // once the count reaches 9, only scan again after 90 s have passed since the stored time
        if (tc >= 9) {
            long logTs = CoolerPrefs.getCoolDownTime();
            long lastWriteTs = System.currentTimeMillis() - logTs;
            if (lastWriteTs > 0 && lastWriteTs >= 90000) {
                flag = true;
            } else {
                flag = false;
            }
        }
        tt = CoolerPrefs.getThresholdTemp();
        if (flag) {
            runningApps = TaskManager.findAppsToClose();
            if (runningApps.size() >= 1) {
                // Any app found gives state 1 when threshold reaches the stored value, else 2.
                if (!(threshold >= tt)) {
                    state = 2;
                } else {
                    state = 1;
                }
            } else {
                // Only reached with an empty list, so the cpu loop adds nothing and isUseTop stays
                // false.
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
                    if (threshold >= tt) {
                        state = 3;
                    } else {
                        state = 4;
                    }
                } else {
                    if (forceStop) {
                        if (threshold >= tt) {
                            state = 5;
                        } else {
                            state = 6;
                        }
                    } else {
                        if (!(threshold >= tt)) {
                            state = 8;
                        } else {
                            if (runningApps.isEmpty()) {
                                state = 7;
                                runningApps.addAll(m.recentApps);
                                TaskManager.cachedApps.clear();
                            } else {
                                state = 1;
                            }
                        }
                    }
                }
            }
        } else {
            // When the scan is throttled the stored count itself is reported as the state.
            state = tc;
        }
        Logger.debug(TaskManager.TAG, "phoneState:" + state + ",runningApps size:" + runningApps.size());
        TaskManager.phoneState = state;
        // Called on the Timer thread, not the main thread.
        callback.onResult(state, runningApps, threshold);
    }
}
