/*
 * Eagerly created singleton that forwards each tracking call to static methods on d: events pass
 * the AppBase application context, page names are passed alone, and resume and pause pass the
 * caller's context.
 */
package com.alsavel.flashlight.common.g.a;

import android.content.Context;

import com.a.a.d;

public class UmengTracker {

    private static final UmengTracker instance = new UmengTracker();

    private UmengTracker() {
    }

    public static UmengTracker getInstance() {
        return instance;
    }

    /**
     * Analytics.logEvent chooses between this form and the labelled one by how many arguments it
     * receives.
     */
    public void logEvent(String eventId) {
        d.a(com.alsavel.flashlight.AppBase.getInstance().getContext(), eventId);
    }

    public void logEvent(String eventId, String label) {
        d.a(com.alsavel.flashlight.AppBase.getInstance().getContext(), eventId, label);
    }

    public void startPage(String pageName) {
        d.a(pageName);
    }

    public void onResume(Context context) {
        d.b(context);
    }

    public void onPause(Context context) {
        d.a(context);
    }

    public void endPage(String pageName) {
        d.b(pageName);
    }

}
