/*
 * Abstract keyed store for objects: every get and put takes the serializer that converts values to
 * and from bytes.
 */
package com.alsavel.flashlight.module.cooler.cache;

import com.alsavel.flashlight.module.cooler.cache.serializer.ObjectSerializer;

public abstract class AppCache {

    public abstract Object get(String key, ObjectSerializer s);

    public abstract void put(String key, Object obj, ObjectSerializer s);
}
