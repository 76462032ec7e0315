/*
 * Declares a thread holding an AnalyseActivity whose run method does nothing.
 */
package com.alsavel.flashlight.module.cooler;

class AnalyseThread extends Thread {
    final AnalyseActivity activity;

    AnalyseThread(AnalyseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
    }
}
