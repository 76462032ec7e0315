/*
 * Lifecycle callbacks that ActivityTracker registers. Created and destroyed activities are pushed
 * onto and removed from the tracker's stack, while start, stop, resume and pause are reported to
 * Analytics, with page names from getLocalClassName.
 */
package com.alsavel.flashlight.common.activity;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.alsavel.flashlight.common.g.Analytics;

class ActivityLifecycleForwarder implements Application.ActivityLifecycleCallbacks {

    /**
     * The tracker is read through the registrar at callback time because this forwarder is built
     * in the registrar's field initializer, before the registrar's constructor assigns tracker.
     */
    final ActivityTracker.LifecycleRegistrar.ApiLifecycleRegistrar registrar;

    ActivityLifecycleForwarder(ActivityTracker.LifecycleRegistrar.ApiLifecycleRegistrar registrar) {
        this.registrar = registrar;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        registrar.tracker.push(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        Analytics.startPage(activity.getLocalClassName());
    }

    @Override
    public void onActivityResumed(Activity activity) {
        Analytics.onResume(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        Analytics.onPause(activity);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        Analytics.endPage(activity.getLocalClassName());
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        registrar.tracker.remove(activity);
    }
}
