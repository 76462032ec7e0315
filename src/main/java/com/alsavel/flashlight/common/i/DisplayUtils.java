/*
 * Reads screen size and density from the system display metrics and converts dp to pixels; the
 * status bar height comes from the platform dimen resource, with a fallback of 25 dp.
 */
package com.alsavel.flashlight.common.i;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class DisplayUtils {

    private static final String TAG = "b";

    /**
     * Gets the display metrics of the system resources.
     *
     * @return The system resources' current display metrics.
     */
    public static DisplayMetrics getDisplayMetrics() {
        return Resources.getSystem().getDisplayMetrics();
    }

    public static int getScreenWidth() {
        return getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return getDisplayMetrics().heightPixels;
    }

    public static int getStatusBarHeight(Context context) {
        int result = 0;
        //获取status_bar_height资源的ID
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            //根据资源ID获取响应的尺寸值
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        // A missing or zero resource falls back to 25 dp: at density 2.0 that gives 25 * 2.0 + 0.5
        // = 50.5, so 50 px.
        if (result > 0)
            return result;
        else
            return dpToPx(25);
    }

    public static int dpToPx(float dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel: 25 dp at density 1.5 gives
        // 37.5 + 0.5 = 38 px.
        return (int) (dp * getDensity() + 0.5);
    }

    /**
     * Cache used only by the Context overload; 0 means the density has not been read yet.
     */
    private static float density;

    private static float getDensity() {
        return getDisplayMetrics().density;
    }

    public static int dpToPx(Context context, int dp) {
        // Reads the default display's density once; later calls reuse it even when they pass a
        // different context.
        if (DisplayUtils.density == 0) {
            DisplayMetrics metrics = new DisplayMetrics();
            WindowManager wm = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE));
            wm.getDefaultDisplay().getMetrics(metrics);
            DisplayUtils.density = metrics.density;
        }
        // Truncates instead of rounding: 10 dp at density 2.625 gives 26.25, so 26 px, which can
        // be one less than dpToPx(float).
        return (int) (dp * DisplayUtils.density);
    }
}
