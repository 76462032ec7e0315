/*
 * Drives the warning light blink: each message swaps which of the two light views is selected,
 * flips the on flag and schedules the next message 1200 ms later, so once started it keeps
 * toggling by itself.
 */
package com.alsavel.flashlight.module.home.presenter;

import android.app.Activity;
import android.os.Message;

import com.alsavel.flashlight.common.mvp.PresenterHandler;

class WarningFlashHandler extends PresenterHandler<Activity> {

    WarningFlashHandler(WarningLightActivity warningLightActivity, Activity activity) {
        super(activity);
        this.activity = warningLightActivity;
    }

    @Override
    public void handleMessage(Activity presenter, Message msg) {
        super.handleMessage(presenter, msg);

        activity.warningLight0.setSelected(!activity.isOn);
        activity.warningLight1.setSelected(activity.isOn);
        activity.isOn = !activity.isOn;
        activity.blinker.scheduleMessage(0, 1200L);
    }

    final WarningLightActivity activity;
}
