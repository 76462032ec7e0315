/*
 * Implements PrefsStore over a private SharedPreferences file, choosing the typed editor call from
 * the runtime type of each value.
 */
package com.alsavel.flashlight.common.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;
import java.util.Set;

class SharedPrefsStore implements PrefsStore {
    private SharedPreferences prefs;

    SharedPrefsStore(Context ctx, String prefsFileName) {
        prefs = ctx.getSharedPreferences(prefsFileName, Context.MODE_PRIVATE);
    }

    @Override
    public void registerListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        prefs.registerOnSharedPreferenceChangeListener(listener);
    }

    @Override
    public void unregisterListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        prefs.unregisterOnSharedPreferenceChangeListener(listener);
    }

    @Override
    public <T> T get(String key, T defaultValue) {
        // Reads through getAll and an unchecked cast, so a stored value of a type other than T
        // surfaces as a ClassCastException where the caller uses it. A missing key yields
        // defaultValue.
        Map<String, ?> map = prefs.getAll();
        Object value = map.get(key);
        value = value == null ? defaultValue : value;
        return (T) value;
    }

    @Override
    public <T> void put(String key, T value) {
        SharedPreferences.Editor editor = prefs.edit();
        // A null value or an unlisted type matches no branch, so nothing is written for the key,
        // though apply still runs.
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Set) {
            editor.putStringSet(key, (Set<String>) value);
        } else if (value instanceof String) {
            editor.putString(key, (String) value);
        }
        // apply commits in memory at once and writes to disk asynchronously.
        editor.apply();
    }
}
