/*
 * On each timer tick, switches to the activity's UI thread and starts the translation animation
 * only while no translation animator exists yet.
 */
package com.alsavel.flashlight.module.cooler;

import java.util.TimerTask;

class ScanTimerTask extends TimerTask {
    final AnalyseActivity activity;

    ScanTimerTask(AnalyseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.runOnUiThread(() -> {
            if (activity.translationAnimator == null) {
                activity.startTranslationAnimation();
            }

        });
    }
}
