/*
 * Installs a process-wide handler for uncaught exceptions that shows a toast, reports the crash at
 * most once a minute, asks ActivityTracker to finish its activities and then ends the process.
 * init chains this singleton in front of the default handler that was set before it. Each report
 * is logged as an error and, in debug mode, is also sent to the trace log and saved as a file
 * under the crash folder.
 */
package com.alsavel.flashlight.common.crash;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.widget.Toast;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.alsavel.flashlight.AppBase;
import com.alsavel.flashlight.bootstrap.AppConfig;
import com.alsavel.flashlight.common.activity.ActivityTracker;
import com.alsavel.flashlight.common.prefs.Preferences;
import com.alsavel.flashlight.common.log.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
    /**
     * Resolved at class load to <external storage>/SuprTorch/crash, or to the SuprTorch path
     * itself when that folder is missing and cannot be made.
     */
    private static final String crashDir = createCrashDir();

    private Thread.UncaughtExceptionHandler defaultHandler;

    private static CrashHandler instance = new CrashHandler();

    public static CrashHandler getInstance() {
        return instance;
    }

    private void install(Context ctx) {
        // Read before replacing it, so the earlier handler can still receive the crash.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    public static void init(Context ctx) {
        getInstance().install(ctx.getApplicationContext());
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        handleCrash(e);
        // 交由原有的默认处理程序处理
        if (defaultHandler != null) {
            // Reached only if handleCrash returns, which happens when the sleep before System.exit
            // is interrupted.
            defaultHandler.uncaughtException(t, e);
        }
    }

    private void handleCrash(Throwable e) {
        // A toast needs a thread with a Looper, so a new thread prepares one and loops to show the
        // message.
        new Thread(() -> {
            Looper.prepare();
            Context ctx = AppBase.getInstance().getContext();
            String text = "程序异常退出了！";
            Toast.makeText(ctx, text, Toast.LENGTH_LONG).show();
            Looper.loop();
        }).start();
        long now = System.currentTimeMillis();

        Preferences prefs = Preferences.of("Settings");
        // Math.abs covers a clock set backwards. Example: last report at 100000 ms and now 130000
        // ms gives 30000, which is not over 60000, so no report is made, but the exit steps below
        // still run.
        long diff = Math.abs(now - prefs.getLong("app_crash_last", 0));
        if (diff > 60 * 1000) {
            prefs.putLong("app_crash_last", now);
            String timestamp = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(now);
            StringBuilder report = buildReport(timestamp, e);
            Logger.error("AppCrashCatcher", report.toString());
            if (AppConfig.isDebugMode()) {
                Logger.log("crash", report);
                saveReport(timestamp, report);
            }
        }
        try {
            // 退出程序
            ActivityTracker.getInstance().finishAll();
            // Pauses 1.5 s so the toast can appear before System.exit ends the process.
            Thread.sleep(1500);
            System.exit(0);
        } catch (InterruptedException ex) {
            ThrowableExtension.printStackTrace(ex);
        }
    }

    /**
     * Writes a header of time, version and device fields, then stack traces. These start at e's
     * cause when it has one, so e's own trace is left out, and continue down the cause chain.
     */
    private StringBuilder buildReport(String timestamp, Throwable e) {
        StringBuilder sb = new StringBuilder();

        String format = "Time=%s\n" +
                "VersionName=%s\n" +
                "VersionCode=%d\n" +
                "Manufacturer=%s\n" +
                "Model=%s\n" +
                "VersionOS=%s\n";
        String desc = String.format(Locale.getDefault(), format,
                timestamp,
                AppConfig.getVersionName(),
                AppConfig.getVersionCode(),
                Build.MANUFACTURER,
                Build.MODEL,
                Build.VERSION.RELEASE);
        sb.append(desc);

        StringWriter w = new StringWriter();
        PrintWriter pw = new PrintWriter(w);
        Throwable cause = e.getCause() != null ? e.getCause() : e;
        while (cause != null) {
            ThrowableExtension.printStackTrace(cause, pw);
            cause = cause.getCause();
        }
        pw.close();
        sb.append(w.toString());
        return sb;
    }

    /**
     * Returns the saved file's absolute path, or null when storage is not mounted, the folder
     * cannot be made or writing fails.
     */
    private String saveReport(String timestamp, StringBuilder report) {
        try {
            String filename = timestamp + ".txt";
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                File dir = new File(crashDir);
                if (!dir.exists()) {
                    if (!dir.mkdirs()) {
                        return null;
                    }
                }
                File crashFile = new File(dir, filename);
                crashFile.createNewFile();
                try (FileOutputStream fos = new FileOutputStream(crashFile)) {
                    fos.write(report.toString().getBytes());
                    fos.flush();
                }
                return crashFile.getAbsolutePath();
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return null;
    }

    private static String createCrashDir() {
        File path = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
                + File.separator + "SuprTorch");
        if (!path.exists()) {
            if (!path.mkdir()) {
                return String.format("%s%s%s", Environment.getExternalStorageDirectory().getAbsolutePath(),
                        File.separator, "SuprTorch");
            }
        }
        return path.getAbsolutePath() + "/crash";
    }
}
