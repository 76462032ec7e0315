/*
 * Declares a no-argument callback that EventBus invokes when it notifies its listeners.
 */
package com.alsavel.flashlight.common.f;

public interface Callback {
    void onEvent();
}
