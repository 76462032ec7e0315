/*
 * Declares a sink that takes a tag and a message for tracing.
 */
package com.alsavel.flashlight.common.log;

interface TraceSink {
    void write(String tag, String message);
}
