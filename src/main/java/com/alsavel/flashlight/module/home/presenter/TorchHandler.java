/*
 * Applies blink messages from TorchActivity's FlashTimerTask to the flash and torch images by
 * reaching the activity's package-visible fields directly. Message 1 turns the controller on and
 * shows the lit head, 0 turns it off, and 100 replaces the activity's timer with the opposite
 * rhythm.
 */
package com.alsavel.flashlight.module.home.presenter;

import android.app.Activity;
import android.os.Message;
import android.view.View;

import com.alsavel.flashlight.R;
import com.alsavel.flashlight.common.log.Logger;
import com.alsavel.flashlight.common.mvp.PresenterHandler;

import java.util.Timer;

class TorchHandler extends PresenterHandler<Activity> {
    final TorchActivity torchActivity;

    TorchHandler(TorchActivity activity, Activity target) {
        super(target);
        torchActivity = activity;
    }

    @Override
    public void handleMessage(Activity ref, Message msg) {
        Logger.debug("Torch", "handleMessage:" + msg.what);
        // A tick that was already running when the light was switched off is dropped.
        if (!torchActivity.flashOn) {
            return;
        }
        switch (msg.what) {
            // arg1 is the mode of the task that sent the message: -1 starts a slow
            // FlashTimerTask(0) every 1500 ms, and any other value starts a fast
            // FlashTimerTask(-1) every 500 ms, both after a 500 ms pause. Cancelling the old timer
            // first stops the task that sent it.
            case 100:
                if (torchActivity.timer != null) {
                    torchActivity.timer.cancel();
                }
                torchActivity.timer = new Timer();
                if (msg.arg1 == -1) {
                    torchActivity.timer.schedule(torchActivity.new FlashTimerTask(0), 500, 1500);
                } else {
                    torchActivity.timer.schedule(torchActivity.new FlashTimerTask(-1), 500, 500);
                }
                break;
            case 0:
                torchActivity.controller.off();
                torchActivity.torchLight.setVisibility(View.INVISIBLE);
                torchActivity.torchHead.setImageResource(R.drawable.img_base_head);
                break;
            case 1:
                torchActivity.controller.on();
                torchActivity.torchLight.setVisibility(View.VISIBLE);
                torchActivity.torchHead.setImageResource(R.drawable.img_base_head_lighter);
                break;
        }
    }
}
