/*
 * Makes the CPU and RAM wheels behave as press buttons. Pressing shrinks the view to 90% and plays
 * a random sound from the matching set. Releasing restores the scale and starts optimisation of
 * CPU or RAM if the finger is still inside the view, then plays the scale animation.
 */
package com.alsavel.flashlight.module.cooler;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.alsavel.flashlight.R;

class TouchListener implements View.OnTouchListener {
    final CoolerActivity activity;

    TouchListener(CoolerActivity activity) {
        this.activity = activity;
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouch(View view, MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        float width = view.getWidth();
        float height = view.getHeight();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                view.setScaleX(0.9F);
                view.setScaleY(0.9F);
                // Without a sound pool, a press still shrinks the view but plays no sound.
                if (activity.soundPool != null) {
                    if (view.getId() == R.id.progressBar_CPU) {
                        // (int)(random * 3) + 1 gives 1 to 3, so cpuSoundIds must hold entries for
                        // those keys.
                        int id = (int) (Math.random() * 3.0D) + 1;
                        activity.soundPool.play(activity.cpuSoundIds.get(id), 1.0F, 1.0F, 0, 0, 1.0F);
                    } else if (view.getId() == R.id.progressBar_RAM) {
                        // Gives 1 to 5, so ramSoundIds must hold entries for keys 1 to 5.
                        int id = (int) (Math.random() * 5.0D) + 1;
                        activity.soundPool.play(activity.ramSoundIds.get(id), 1.0F, 1.0F, 0, 0, 1.0F);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                view.setScaleX(1.0F);
                view.setScaleY(1.0F);
                // The release must fall within the view's own bounds; e.g. with width 200, a lift
                // at x 210 restores the scale but starts nothing.
                if (x >= 0.0F && x <= width && y >= 0.0F && y <= height) {
                    if (view.getId() == activity.cpuWheel.getId()) {
                        activity.startOptimising(true, false);
                        // Waits 150 ms after starting optimisation before calling noOp.
                        activity.handler.postDelayed(() -> activity.noOp(), 150L);
                    }

                    if (view.getId() == activity.ramWheel.getId()) {
                        activity.startOptimising(false, true);
                        activity.handler.postDelayed(() -> activity.noOp(), 150L);
                    }
                }

                // The scale animation runs on every release, whether the finger ends inside or
                // outside the view.
                Animation scaleAnimation = AnimationUtils.loadAnimation(activity, R.anim.scale);
                view.startAnimation(scaleAnimation);
        }

        // Returning true for every action keeps the whole gesture, up events included, delivered
        // to this listener.
        return true;
    }
}
