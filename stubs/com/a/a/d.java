/*
 * Stand-in for the analytics SDK's event and page tracker, under the shrunk names that common.g
 * calls. An analytics service is not rebuilt: each call is written to android.util.Log and nothing
 * is sent anywhere.
 */
package com.a.a;

import android.content.Context;
import android.util.Log;

public final class d {
    private static final String TAG = "AnalyticsStub";

    /**
     * The SDK's scenario types; only the normal one is used.
     */
    public enum a_2 {
        E_UM_NORMAL
    }

    private d() {
    }

    public static void a(Context context, String eventId) {
        Log.d(TAG, "event " + eventId);
    }

    public static void a(Context context, String eventId, String label) {
        Log.d(TAG, "event " + eventId + " " + label);
    }

    public static void a(String pageName) {
        Log.d(TAG, "page start " + pageName);
    }

    public static void b(String pageName) {
        Log.d(TAG, "page end " + pageName);
    }

    public static void a(Context context) {
        Log.d(TAG, "pause " + context);
    }

    public static void b(Context context) {
        Log.d(TAG, "resume " + context);
    }

    public static void a(Context context, a_2 type) {
        Log.d(TAG, "scenario " + type);
    }
}
