/*
 * Lists log severities from Verbose up to Assert, used by Logger.print.
 */
package com.alsavel.flashlight.common.log;

public enum LogLevel {
    Verbose, Debug, Info, Warn, Error, Fatal, Assert
}
