/*
 * Holds one process-wide AppBase and a soft reference to the application context. Both are set by
 * init, which also starts activity tracking; until init runs, getInstance and getContext return
 * null.
 */
package com.alsavel.flashlight;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alsavel.flashlight.common.activity.ActivityTracker;

import java.lang.ref.SoftReference;

public class AppBase {

    /**
     * The collector may clear a SoftReference under memory pressure, and getContext then returns
     * null.
     */
    private static SoftReference<Context> contextRef;

    private Handler handler = new Handler(Looper.getMainLooper());
    private static AppBase instance;

    public Context getContext() {
        return null != contextRef ? contextRef.get() : null;
    }

    protected static void init(AppBase base, Application application) {
        instance = base;
        contextRef = new SoftReference<>(application.getApplicationContext());

        ActivityTracker.getInstance().register(application);
    }

    public static AppBase getInstance() {
        return instance;
    }

    public void onInit() {
    }
}
