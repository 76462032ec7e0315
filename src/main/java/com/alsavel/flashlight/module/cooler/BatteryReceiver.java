/*
 * Turns the first battery broadcast into a starting reading for the activity's analyser. The
 * receiver reads the temperature and charging status from the intent and adds a small random
 * offset. A temperature string passed to the activity may override the result, and the reading and
 * charging flag then go to activity.analyser.start.
 */
package com.alsavel.flashlight.module.cooler;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.alsavel.flashlight.common.log.Logger;
import com.alsavel.flashlight.common.i.BitmapUtils;

class BatteryReceiver extends BroadcastReceiver {
    final AnalyseActivity activity;

    BatteryReceiver(AnalyseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The activity's analysisStarted flag is set before the action is checked, so only the
        // first broadcast this activity sees is examined; later ones are ignored even if the first
        // was not BATTERY_CHANGED.
        if (!this.activity.analysisStarted) {
            this.activity.analysisStarted = true;
            Logger.debug("AnalyseActivity", "Analyse receiving date start");
            if (TextUtils.equals(intent.getAction(), "android.intent.action.BATTERY_CHANGED")) {
                String formatted = BitmapUtils.formatTemperature(intent.getIntExtra("temperature", 0));
                Logger.debug("AnalyseActivity", "onReceive out:" + formatted + "\u00b0 C");
                double temperature = Double.valueOf(formatted);
                Logger.debug("AnalyseActivity", "onReceive out1:" + temperature + "\u00b0 C");
                // A missing status defaults to BATTERY_STATUS_UNKNOWN, which is not charging.
                boolean isCharging = intent.getIntExtra("status", BatteryManager.BATTERY_STATUS_UNKNOWN) == BatteryManager.BATTERY_STATUS_CHARGING;
                // Adds a random amount in [0, 0.5) and reformats the sum; e.g. a reading of 31.0
                // with a random 0.54 gives 31.0 + 0.27 = 31.27 before formatting.
                String jittered = BitmapUtils.formatTemperature(Math.random() * 0.5D + temperature);
                double reading = Double.valueOf(jittered);
                Logger.debug("AnalyseActivity", "onReceive out2:" + reading + "\u00b0 C");
                if (this.activity.getIntent().getExtras() != null) {
                    String extraTemperature = this.activity.getIntent().getStringExtra("temperature");
                    Logger.debug("AnalyseActivity", "temperature from main view:" + temperature);
                    // A non-empty extra replaces the jittered reading; if it does not parse, the
                    // exception is printed and the jittered value is kept.
                    if (!TextUtils.isEmpty(extraTemperature)) {
                        try {
                            reading = Double.valueOf(extraTemperature);
                        } catch (NumberFormatException exception) {
                            ThrowableExtension.printStackTrace(exception);
                        }
                    }
                }

                this.activity.analyser.start(reading, isCharging, true, this.activity);
            }
        }

    }
}
