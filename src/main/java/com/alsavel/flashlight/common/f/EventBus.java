/*
 * Provides one shared instance that calls onEvent on every Callback in its list, in list order, on
 * the calling thread, while holding the list's lock.
 */
package com.alsavel.flashlight.common.f;

import java.util.ArrayList;
import java.util.List;

public class EventBus {

    private final List<Callback> listeners = new ArrayList<>(20);

    private EventBus() {
    }

    public void notifyListeners() {
        synchronized (listeners) {
            for (Callback cb : listeners) {
                cb.onEvent();
            }
        }
    }

    public static EventBus getInstance() {
        return Holder.instance;
    }

    /**
     * Holder is initialized on the first getInstance call, so the instance is built lazily and
     * exactly once under JVM class-initialization locking.
     */
    private static final class Holder {
        private static EventBus instance = new EventBus();
    }

}
