/*
 * Joins the parameters of a Logger.log call into one message, appends it to the tag's trace file
 * and prints it at Verbose level. A single instance is created lazily and shared.
 */
package com.alsavel.flashlight.common.log;

class DefaultLogDispatcher implements LogDispatcher {
    private LogConfig config;
    private LogLevel level;

    private DefaultLogDispatcher() {
        initialize();
    }

    private static class DispatcherHolder {
        private static final DefaultLogDispatcher instance = new DefaultLogDispatcher();
    }

    public static LogDispatcher getInstance() {
        return DispatcherHolder.instance;
    }

    private void initialize() {
        level = LogLevel.Verbose;
        config = new LogConfig(level);
    }

    @Override
    public int log(String tag, Object[] params) {
        int code = 0;
        if (LogConfig.isLogEnabled()) {
            StringBuilder sb = new StringBuilder();
            if (params != null) {
                // Parameters are joined with no separator, and each null becomes a marker with its
                // index. For example, ("a", null, 3) gives "aLogger Error Object number: 1 is
                // equal to null3".
                for (int i = 0; i < params.length; i++) {
                    if (params[i] == null) {
                        sb.append("Logger Error Object number: ").append(i).append(" is equal to null");
                    } else {
                        sb.append(String.valueOf(params[i]));
                    }
                }
            }
            return writeLog(tag, sb.toString());
        }
        return code;
    }

    private int writeLog(String tag, String message) {
        // The trace file is written whenever logging is enabled, even when Logger.print skips
        // console output because tracing is off.
        TraceWriter.getInstance().write(tag, message);
        return Logger.print(tag, level, null, message);
    }
}
