/*
 * Singleton holding a stack of weak references to activities. register installs lifecycle
 * callbacks once; after that, created activities are pushed and destroyed ones removed. finishAll
 * pops the stack and finishes each activity still reachable, and the weak references keep the
 * stack from holding activities in memory.
 */
package com.alsavel.flashlight.common.activity;

import android.app.Activity;
import android.app.Application;
import android.os.Build;

import java.lang.ref.WeakReference;
import java.util.Stack;

public class ActivityTracker {

    private final Stack<WeakReference<Activity>> activities = new Stack<>();

    // register Activity life-cycle callbacks
    private LifecycleRegistrar registrar;

    private static final ActivityTracker INSTANCE = new ActivityTracker();

    private ActivityTracker() {
    }

    public static ActivityTracker getInstance() {
        return INSTANCE;
    }

    /**
     * Returns true only for the first registration that succeeds; later calls, or a device below
     * API 14 where create gives null, return false.
     */
    public boolean register(Application application) {
        if (null == registrar) {
            LifecycleRegistrar created = LifecycleRegistrar.create(application, this);
            if (null != created) {
                created.register();
                registrar = created;
                return true;
            }
        }
        return false;
    }

    public void push(Activity activity) {
        if (null == activity) {
            return;
        }
        activities.push(new WeakReference<>(activity));
    }

    /**
     * Compares by identity, starting from the oldest entry; returning right after the removal
     * avoids the ConcurrentModificationException a further for-each step would throw.
     */
    public void remove(Activity activity) {
        if (null == activity) {
            return;
        }

        // remove matched activity
        for (WeakReference<Activity> ref : activities) {
            if (activity == ref.get()) {
                activities.remove(ref);
                return;
            }
        }

    }

    /**
     * Pops newest first, so activities finish in reverse order of creation; entries whose activity
     * was collected are just discarded.
     */
    public void finishAll() {
        while (!activities.isEmpty()) {
            WeakReference<Activity> ref = activities.pop();
            if (null == ref) {
                break;
            }
            Activity activity = ref.get();
            if (null != activity) {
                activity.finish();
            }
        }
    }

    static abstract class LifecycleRegistrar {

        private LifecycleRegistrar() {
        }

        static LifecycleRegistrar create(Application application, ActivityTracker tracker) {
            // ActivityLifecycleCallbacks exist only from API 14, so older devices get no
            // registrar.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                return new ApiLifecycleRegistrar(application, tracker);
            }
            return null;
        }

        public abstract void register();

        static class ApiLifecycleRegistrar extends LifecycleRegistrar {

            private final Application application;
            final ActivityTracker tracker;

            private final Application.ActivityLifecycleCallbacks callbacks = new ActivityLifecycleForwarder(this);

            ApiLifecycleRegistrar(Application application, ActivityTracker tracker) {
                this.application = application;
                this.tracker = tracker;
            }

            @Override
            public void register() {
                application.registerActivityLifecycleCallbacks(callbacks);
            }
        }
    }
}
