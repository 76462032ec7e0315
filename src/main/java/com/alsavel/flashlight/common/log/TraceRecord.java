package com.alsavel.flashlight.common.log;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The timestamp is fixed when the record is made on the caller's thread, not when it is written.
 */
class TraceRecord {
    /**
     * SimpleDateFormat is not thread-safe, and this one is shared across calling threads, so it
     * is used under its own lock.
     */
    private static final DateFormat timeFormat = new SimpleDateFormat("yy/MM/dd HH:mm:ss", Locale.getDefault());

    static {
        timeFormat.setTimeZone(TimeZone.getDefault());
    }

    private String text;
    private String tag;

    TraceRecord(String tag, String message) {
        this.tag = tag;
        synchronized (timeFormat) {
            this.text = String.format("%s: %s", timeFormat.format(new Date()), message);
        }
    }

    String getText() {
        return text;
    }

    public String getTag() {
        return tag;
    }
}
