package com.alsavel.flashlight.module.cooler.model.cache;

import com.alsavel.flashlight.module.cooler.cache.serializer.ObjectSerializer;

/**
 * Serializers that cache entries are stored with.
 */
public class CacheKeys {

    private static final ObjectSerializer defaultSerializer = new ObjectSerializer();

    /**
     * The serializer of the app-list cache entries.
     */
    public static ObjectSerializer defaultSerializer() {
        return defaultSerializer;
    }
}
