package com.alsavel.flashlight.module.cooler;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Handler;
import android.os.Looper;

import com.alsavel.flashlight.module.cooler.usage.CoolerPrefs;

import java.util.concurrent.ArrayBlockingQueue;

/**
 * Collects the battery temperature for the chart. Every battery broadcast, and every
 * short_repeating tick while updates run, adds a sample of the latest reading and hands the
 * cooler screen [entries, 0, charging].
 */
public class UpdateTemperatureReceiver extends BroadcastReceiver {
    static final String ACTION_SHORT_REPEATING = "com.easyx.coolermaster.action.short_repeating";
    static final long REPEAT_INTERVAL = 3000;
    /**
     * The ten newest samples; x is the running sample number, y the temperature in the unit set.
     */
    static final ArrayBlockingQueue<TemperatureSample> entries = new ArrayBlockingQueue<>(10);
    private static int sampleCount;
    private final CoolerActivity activity;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Intent battery;

    private final Runnable repeat = new Runnable() {
        @Override
        public void run() {
            activity.sendBroadcast(new Intent(ACTION_SHORT_REPEATING).setPackage(activity.getPackageName()));
            handler.postDelayed(this, REPEAT_INTERVAL);
        }
    };

    public UpdateTemperatureReceiver(CoolerActivity activity) {
        this.activity = activity;
    }

    public void startUpdates() {
        handler.removeCallbacks(repeat);
        handler.postDelayed(repeat, REPEAT_INTERVAL);
    }

    public void stopUpdates() {
        handler.removeCallbacks(repeat);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
            battery = intent;
        }
        // A tick before the first battery broadcast has no reading to add.
        if (battery == null) {
            return;
        }
        double temperature = battery.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10.0;
        if (!CoolerPrefs.isCentigrade()) {
            temperature = temperature * 9 / 5 + 32;
        }
        boolean charging = battery.getIntExtra(BatteryManager.EXTRA_STATUS, -1) == BatteryManager.BATTERY_STATUS_CHARGING;
        if (entries.remainingCapacity() == 0) {
            entries.poll();
        }
        entries.offer(new TemperatureSample(sampleCount++, temperature));
        activity.onResult(entries, 0, charging);
    }
}
