/*
 * Gives typed access to named preference files through DelegatingPrefsStore, caching one instance
 * per name so every of call with that name shares it.
 */
package com.alsavel.flashlight.common.prefs;

import android.content.Context;

import com.alsavel.flashlight.AppBase;

import java.util.LinkedHashMap;
import java.util.Map;

public class Preferences {
    private static final String defaultName = "a";
    private static final Map<String, Preferences> cache = new LinkedHashMap<>(10);
    private DelegatingPrefsStore store;

    public static Preferences of(String name) {
        // Synchronizing on the cache means two threads asking for a new name create only one
        // instance. AppBase's context must be available the first time a name is requested.
        synchronized (cache) {
            Preferences prefs = cache.get(name);
            if (prefs != null) {
                return prefs;
            }
            Context context = AppBase.getInstance().getContext();
            prefs = new Preferences(context, name, true);
            cache.put(name, prefs);
            return prefs;
        }
    }

    public Preferences(Context context, String prefsFileName, boolean hiddenDir) {
        store = new DelegatingPrefsStore(context, prefsFileName, hiddenDir);
    }

    public String getString(String key, String defaultValue) {
        return store.get(key, defaultValue);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return store.get(key, defaultValue);
    }

    public int getInt(String key, int defaultValue) {
        return store.get(key, defaultValue);
    }

    /**
     * The stored value must be a Long: a value saved under another type makes the unboxing cast
     * fail, and an absent key returns the default.
     */
    public long getLong(String key, long defaultValue) {
        return store.get(key, defaultValue);
    }

    public void putBoolean(String key, boolean value) {
        store.put(key, value);
    }

    public void putLong(String key, long value) {
        store.put(key, value);
    }

    public void putInt(String key, int value) {
        store.put(key, value);
    }
}
