/*
 * Appends trace records to one file per tag per day on a background thread named tracer. enqueue
 * posts each record as message 1, which writes and flushes a line and schedules message 2 five
 * seconds later. Message 2 closes the file and from time to time deletes old trace files.
 */
package com.alsavel.flashlight.common.log;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

class TraceFileWriter {
    /**
     * Also serves as the lock for lazy handler creation, and it formats only on the tracer thread.
     */
    private static final DateFormat dayFormat = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
    private static File traceDir;
    private static Handler handler;

    static {
        dayFormat.setTimeZone(TimeZone.getDefault());
        traceDir = new File(LogConfig.getTraceDir());
        if (!traceDir.exists()) {
            traceDir.mkdirs();
        }
    }

    static void enqueue(TraceRecord record) {
        getHandler().obtainMessage(1, record).sendToTarget();
    }

    private static Handler getHandler() {
        synchronized (dayFormat) {
            if (handler == null) {
                HandlerThread thread = new HandlerThread("tracer");
                thread.start();
                handler = new Handler(thread.getLooper(), new WriteHandler());
            }
            return handler;
        }
    }

    private static class WriteHandler implements Handler.Callback {
        private long lastDay = 0;
        private String currentFile = null;
        private PrintWriter writer = null;

        private void closeWriter() {
            if (writer != null) {
                try {
                    writer.close();
                } catch (Exception e) {
                }
            }
            writer = null;
        }

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    TraceRecord record = (TraceRecord) msg.obj;
                    String date = dayFormat.format(new Date());
                    // The tag crash gives crash_<yyyyMMdd>.txt, and a new tag or a new day closes
                    // the current writer first.
                    String filename = String.format("%s_%s.txt", record.getTag(), date);
                    if (!filename.equals(currentFile)) {
                        closeWriter();
                    }

                    try {
                        if (writer == null) {
                            currentFile = filename;
                            File file = new File(traceDir, filename);
                            // Append mode keeps lines already written to the same file.
                            writer = new PrintWriter(new FileWriter(file, true));
                        }

                        writer.println(record.getText());
                        writer.flush();

                        // Dropping the pending close keeps the file open until five seconds pass
                        // with no record.
                        getHandler().removeMessages(2);
                        getHandler().sendEmptyMessageDelayed(2, 5000);
                    } catch (Exception e) {
                        ThrowableExtension.printStackTrace(e);
                        // With writer null, the next record reopens the file.
                        closeWriter();
                    }
                    break;
                case 2:
                    closeWriter();
                    // at most once a day, delete trace files older than two days
                    long ONE_DAY = TimeUnit.DAYS.toMillis(1);
                    // Both values are whole UTC days, so the check passes only when they are two
                    // or more days apart. The first close after start passes because lastDay
                    // begins at 0.
                    long now = System.currentTimeMillis() / ONE_DAY * ONE_DAY;
                    if (Math.abs(now - lastDay) > TimeUnit.DAYS.toMillis(1)) {
                        lastDay = now;
                        File[] files = traceDir.listFiles();
                        for (File file : files != null ? files : new File[0]) {
                            long day = file.lastModified() / ONE_DAY * ONE_DAY;
                            // A file is deleted once it is three or more whole days old: with now
                            // on day 100, a file from day 97 is deleted and one from day 98 is
                            // kept.
                            if (Math.abs(now - day) > TimeUnit.DAYS.toMillis(2)) {
                                file.delete();
                            }
                        }
                    }
                    break;
            }
            return true;
        }
    }
}
