/*
 * Forwards every PrefsStore call unchanged to a SharedPrefsStore built from the given context and
 * file name, so callers depend only on the interface.
 */
package com.alsavel.flashlight.common.prefs;

import android.content.Context;
import android.content.SharedPreferences;

class DelegatingPrefsStore implements PrefsStore {
    private PrefsStore delegate;

    DelegatingPrefsStore(Context context, String prefsFileName, boolean hiddenDir) {
        // The delegate is created once here and reads the private preferences file named
        // prefsFileName.
        delegate = new SharedPrefsStore(context, prefsFileName);
    }

    @Override
    public void registerListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        delegate.registerListener(listener);
    }

    @Override
    public void unregisterListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        delegate.unregisterListener(listener);
    }

    @Override
    public <T> T get(String key, T defaultValue) {
        return delegate.get(key, defaultValue);
    }

    @Override
    public <T> void put(String key, T value) {
        delegate.put(key, value);
    }
}
