package com.alsavel.flashlight.common.log;

/**
 * Turns a message and its parameters into log output.
 */
interface LogDispatcher {
    int log(String message, Object[] params);
}
