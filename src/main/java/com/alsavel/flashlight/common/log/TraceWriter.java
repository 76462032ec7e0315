/*
 * A shared trace sink that timestamps each message on the calling thread and queues it for
 * TraceFileWriter. A null or empty tag is dropped.
 */
package com.alsavel.flashlight.common.log;

import android.text.TextUtils;

class TraceWriter implements TraceSink {
    private static final class TraceWriterHolder {
        private static final TraceWriter instance = new TraceWriter();
    }

    public static TraceSink getInstance() {
        return TraceWriterHolder.instance;
    }

    private TraceWriter() {
    }

    @Override
    public void write(String tag, String message) {
        if (TextUtils.isEmpty(tag)) {
            return;
        }
        TraceFileWriter.enqueue(new TraceRecord(tag, message));
    }
}
