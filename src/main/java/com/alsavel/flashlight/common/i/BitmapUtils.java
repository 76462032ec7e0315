package com.alsavel.flashlight.common.i;

import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;

import com.alsavel.flashlight.AppBase;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Static helpers shared by the screens: bitmap tinting, number and time formatting, CPU and memory
 * usage from the device's counters, the cache header's byte scrambling and the app-scan filters.
 */
public class BitmapUtils {

    private static final int SCRAMBLE_MASK = 0x5A;

    /**
     * A copy of the bitmap with every visible pixel painted in the given color.
     */
    public static Bitmap tint(Bitmap source, int color) {
        Bitmap tinted = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        new Canvas(tinted).drawBitmap(source, 0, 0, paint);
        return tinted;
    }

    public static String formatTime(String pattern, long millis) {
        return new SimpleDateFormat(pattern, Locale.ENGLISH).format(new Date(millis));
    }

    /**
     * One decimal, with a point whatever the locale, so Double.valueOf reads it back.
     */
    public static String format(double value) {
        return String.format(Locale.ENGLISH, "%.1f", value);
    }

    public static double round(double value, int places) {
        return BigDecimal.valueOf(value).setScale(places, RoundingMode.HALF_UP).doubleValue();
    }

    /**
     * The battery extra is in tenths of a degree: 315 gives "31.5".
     */
    public static String formatTemperature(int tenths) {
        return format(tenths / 10.0);
    }

    public static String formatTemperature(double degrees) {
        return format(degrees);
    }

    /**
     * Whole percent of CPU time spent busy over a short window, from /proc/stat; 0 when the
     * counters can't be read.
     */
    public static int getCpuUsage() {
        long[] first = readCpuTimes();
        try {
            Thread.sleep(360);
        } catch (InterruptedException e) {
            return 0;
        }
        long[] second = readCpuTimes();
        if (first == null || second == null) {
            return 0;
        }
        long total = second[0] - first[0];
        long idle = second[1] - first[1];
        if (total <= 0) {
            return 0;
        }
        return (int) Math.round(100.0 * (total - idle) / total);
    }

    /**
     * Total and idle jiffies of the first line of /proc/stat, or null.
     */
    private static long[] readCpuTimes() {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/stat"))) {
            String[] fields = reader.readLine().trim().split("\\s+");
            long total = 0;
            for (int i = 1; i < fields.length; i++) {
                total += Long.parseLong(fields[i]);
            }
            // idle plus iowait
            long idle = Long.parseLong(fields[4]) + (fields.length > 5 ? Long.parseLong(fields[5]) : 0);
            return new long[]{total, idle};
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    /**
     * Whole percent of memory in use, from MemTotal and MemAvailable in /proc/meminfo; 0 when they
     * can't be read.
     */
    public static int getMemoryUsage() {
        long total = 0;
        long available = -1;
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/meminfo"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                String[] fields = line.split("\\s+");
                if (line.startsWith("MemTotal:")) {
                    total = Long.parseLong(fields[1]);
                } else if (line.startsWith("MemAvailable:")) {
                    available = Long.parseLong(fields[1]);
                }
            }
        } catch (IOException | RuntimeException e) {
            return 0;
        }
        if (total <= 0 || available < 0) {
            return 0;
        }
        return (int) Math.round(100.0 * (total - available) / total);
    }

    /**
     * Applying it twice gives the input back.
     */
    public static byte scrambleByte(byte b) {
        return (byte) (b ^ SCRAMBLE_MASK);
    }

    public static byte[] scramble(byte[] bytes) {
        byte[] out = new byte[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            out[i] = scrambleByte(bytes[i]);
        }
        return out;
    }

    /**
     * This app itself is never listed in the running-app scan.
     */
    public static boolean isIgnoredPackage(String packageName) {
        return packageName.equals(AppBase.getInstance().getContext().getPackageName());
    }

    public static boolean isIgnoredApp(ApplicationInfo info) {
        return (info.flags & (ApplicationInfo.FLAG_SYSTEM | ApplicationInfo.FLAG_UPDATED_SYSTEM_APP)) != 0
                || isIgnoredPackage(info.packageName);
    }
}
