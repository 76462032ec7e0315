/*
 * Samples CPU and memory usage on the timer's thread, then posts both to the activity's UI thread,
 * where updateUsage runs only for a CPU value from 1 to 100.
 */
package com.alsavel.flashlight.module.cooler;

import com.alsavel.flashlight.common.i.BitmapUtils;
import com.alsavel.flashlight.common.log.Logger;

import java.util.TimerTask;

class PollTask extends TimerTask {
    final CoolerActivity activity;

    PollTask(CoolerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        final int currentCPU = BitmapUtils.getCpuUsage();
        final int currentRam = BitmapUtils.getMemoryUsage();
        activity.runOnUiThread(() -> {
            Logger.debug("CoolerActivity", "thread-2 ==> getCPUUsage:" + currentCPU + ",getMemoryUse:" + currentRam);
            // A zero, negative or above-100 CPU reading drops the whole sample, memory included.
            if (currentCPU <= 100 && currentCPU > 0) {
                activity.updateUsage(currentCPU, currentRam);
                Logger.debug("CoolerActivity", "drawmUpdateLooper onResume");
            }

        });
    }

}
