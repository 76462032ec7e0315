package com.alsavel.flashlight.module.cooler;

import android.os.CountDownTimer;

import java.util.Date;

/**
 * Keeps the chart's clock text showing the current time on every tick.
 */
class CooldownTimer extends CountDownTimer {
    private final CoolerActivity activity;

    CooldownTimer(CoolerActivity activity, long millis, long interval) {
        super(millis, interval);
        this.activity = activity;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        activity.chartTimeText.setText(activity.timeFormat.format(new Date()));
    }

    @Override
    public void onFinish() {
    }
}
