/*
 * Singleton with the same page and lifecycle methods as UmengTracker, each with an empty body, so
 * the calls Analytics makes on it have no effect.
 */
package com.alsavel.flashlight.common.g.a;

import android.content.Context;

public class NoopTracker {

    private static final NoopTracker instance = new NoopTracker();

    private NoopTracker() {
    }

    public static NoopTracker getInstance() {
        return instance;
    }

    public void onResume(Context context) {
    }

    public void startPage(String pageName) {
    }

    public void onPause(Context context) {
    }

    public void endPage(String pageName) {
    }

}
