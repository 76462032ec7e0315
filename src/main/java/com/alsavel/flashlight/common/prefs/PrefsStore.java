/*
 * Declares a generic key-value preference store with a typed get that takes a default, put, and
 * registration of change listeners.
 */
package com.alsavel.flashlight.common.prefs;

import android.content.SharedPreferences;

interface PrefsStore {

    void registerListener(SharedPreferences.OnSharedPreferenceChangeListener listener);

    void unregisterListener(SharedPreferences.OnSharedPreferenceChangeListener listener);

    <T> T get(String key, T defaultValue);

    <T> void put(String key, T value);
}
