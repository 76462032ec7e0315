/*
 * Holds process-wide logging switches, both false until configure is called, and the trace folder
 * path, fixed at class load as <external storage>/XBZX/trace.
 */
package com.alsavel.flashlight.common.log;

import android.os.Environment;

import java.io.File;

public class LogConfig {
    private static boolean logEnabled;
    private static boolean traceEnabled;
    private static String traceDir = String.format("%s%s%s%s%s",
            Environment.getExternalStorageDirectory().getAbsolutePath(),
            File.separator,
            "XBZX",
            File.separator,
            "trace");
    private LogLevel level;

    /**
     * The log flag gates Logger.log, and the trace flag gates all output from Logger.print.
     */
    public static void configure(boolean isLogEnabled, boolean isTraceEnabled) {
        LogConfig.logEnabled = isLogEnabled;
        LogConfig.traceEnabled = isTraceEnabled;
    }

    static boolean isLogEnabled() {
        return logEnabled;
    }

    static boolean isTraceEnabled() {
        return traceEnabled;
    }

    LogConfig(LogLevel level) {
        this.level = level;
    }

    static String getTraceDir() {
        return traceDir;
    }
}
