package com.alsavel.flashlight.ui;

import android.view.SurfaceHolder;

/**
 * Runs the compass view's drawing thread for as long as its surface exists.
 */
class CompassCallback implements SurfaceHolder.Callback {
    private final CompassView compassView;
    private Thread drawThread;

    CompassCallback(CompassView compassView) {
        this.compassView = compassView;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        compassView.running = true;
        drawThread = compassView.new CompassDrawThread(holder);
        drawThread.start();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    /**
     * Waits for the thread to leave its loop, because the surface must not be drawn on once this
     * returns.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        compassView.running = false;
        if (drawThread != null) {
            try {
                drawThread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            drawThread = null;
        }
    }
}
