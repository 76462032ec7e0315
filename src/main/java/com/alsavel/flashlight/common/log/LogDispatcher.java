package com.alsavel.flashlight.common.log;

/**
 * Turns a tag and its parameters into log output.
 */
interface LogDispatcher {
    int log(String tag, Object[] params);
}
