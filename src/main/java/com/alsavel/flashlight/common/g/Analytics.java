/*
 * Static facade over two tracker singletons: page and lifecycle calls go to UmengTracker and then
 * NoopTracker, while events go only to UmengTracker. Each tracker is fetched once at class
 * initialization and null-checked before every call.
 */
package com.alsavel.flashlight.common.g;

import android.content.Context;

import com.alsavel.flashlight.common.g.a.NoopTracker;
import com.alsavel.flashlight.common.g.a.UmengTracker;

public class Analytics {

    private static final UmengTracker umengTracker = UmengTracker.getInstance();

    private static final NoopTracker noopTracker = NoopTracker.getInstance();

    /**
     * Needs at least one argument, because params[0] is always read; one argument logs the event
     * id alone, while two or more log the first as id and the second as label and ignore the rest.
     */
    public static void logEvent(String... params) {
        if (umengTracker != null) {
            if (params.length > 1) {
                umengTracker.logEvent(params[0], params[1]);
            } else {
                umengTracker.logEvent(params[0]);
            }
        }
    }

    public static void startPage(String pageName) {
        if (umengTracker != null) {
            umengTracker.startPage(pageName);
        }
        if (noopTracker != null) {
            noopTracker.startPage(pageName);
        }
    }

    /**
     * Lifecycle calls pass the caller's context through, whereas events use the AppBase
     * application context inside UmengTracker.
     */
    public static void onResume(Context context) {
        if (umengTracker != null) {
            umengTracker.onResume(context);
        }
        if (noopTracker != null) {
            noopTracker.onResume(context);
        }
    }

    public static void onPause(Context context) {
        if (umengTracker != null) {
            umengTracker.onPause(context);
        }
        if (noopTracker != null) {
            noopTracker.onPause(context);
        }
    }

    public static void endPage(String pageName) {
        if (umengTracker != null) {
            umengTracker.endPage(pageName);
        }
        if (noopTracker != null) {
            noopTracker.endPage(pageName);
        }
    }

}
