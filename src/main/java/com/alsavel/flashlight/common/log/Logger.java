/*
 * Offers static helpers that write to Android's Log at a chosen level, plus log, which hands its
 * parameters to the default dispatcher for trace-file and console output. Every console path ends
 * in print, which writes only when LogConfig's trace flag is on.
 */
package com.alsavel.flashlight.common.log;

import android.util.Log;

public class Logger {
    private static LogDispatcher dispatcher = DefaultLogDispatcher.getInstance();

    /**
     * Returns 0 and writes nothing when logging is disabled in LogConfig.
     */
    public static int log(String tag, Object... params) {
        return dispatcher.log(tag, params);
    }

    /**
     * Prints a verbose message.
     */
    public static int verbose(String tag, String message) {
        return print(tag, LogLevel.Verbose, null, message);
    }

    /**
     * Prints a debug message.
     */
    public static int debug(String tag, String message) {
        return print(tag, LogLevel.Debug, null, message);
    }

    /**
     * Prints an error message.
     */
    public static int error(String tag, String message) {
        return print(tag, LogLevel.Error, null, message);
    }


    /**
     * Joins its parameters the way the dispatcher does, with no separator and an indexed marker
     * for each null, but only prints at Error level and writes no trace file.
     */
    public static int errorObjects(String tag, Object... params) {
        StringBuilder sb = new StringBuilder(64);
        if (params != null) {
            for (int i = 0; i < params.length; i++) {
                if (params[i] == null) {
                    sb.append("Logger Error Object number: ").append(i).append(" is equal to null");
                } else {
                    sb.append(String.valueOf(params[i]));
                }
            }
        }
        return print(tag, LogLevel.Error, null, sb.toString());
    }

    static int print(String tag, LogLevel level, Throwable throwable, String message) {
        int code = 0;
        // Returns the value from android.util.Log, or 0 when nothing is printed. That happens for
        // a null tag, a tag over 23 characters, Fatal (which has no case), or the trace flag being
        // off.
        if (tag != null && tag.length() <= 23) {
            switch (level) {
                case Verbose:
                    if (isLoggable(tag, Log.VERBOSE)) {
                        code = throwable == null ? Log.v(tag, message) : Log.v(tag, message, throwable);
                    }
                    break;
                case Debug:
                    if (isLoggable(tag, Log.DEBUG)) {
                        code = throwable == null ? Log.d(tag, message) : Log.d(tag, message, throwable);
                    }
                    break;
                case Info:
                    if (isLoggable(tag, Log.INFO)) {
                        code = throwable == null ? Log.i(tag, message) : Log.i(tag, message, throwable);
                    }
                    break;
                case Warn:
                    if (isLoggable(tag, Log.WARN)) {
                        code = throwable == null ? Log.w(tag, message) : Log.w(tag, message, throwable);
                    }
                    break;
                case Error:
                    if (isLoggable(tag, Log.ERROR)) {
                        code = throwable == null ? Log.e(tag, message) : Log.e(tag, message, throwable);
                    }
                    break;
                case Assert:
                    if (isLoggable(tag, Log.ASSERT)) {
                        code = throwable == null ? Log.wtf(tag, message) : Log.wtf(tag, message, throwable);
                    }
                    break;
                default:
                    break;
            }
        }
        return code;
    }

    private static boolean isLoggable(String tag, int level) {
        // The result is LogConfig's trace flag alone.
        return LogConfig.isTraceEnabled();
    }
}
