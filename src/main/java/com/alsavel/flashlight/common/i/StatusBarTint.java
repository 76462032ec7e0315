/*
 * On KitKat and later, makes the status bar translucent, adds a view of the given color as tall as
 * the status bar to the window's decor view, and sets the content's root view to fit system
 * windows so it is padded below the bar. Below KitKat it does nothing.
 */
package com.alsavel.flashlight.common.i;

import android.os.Build;
import android.support.annotation.ColorInt;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

public class StatusBarTint {

    public static boolean isKitKatOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    /**
     * Call after setContentView, because the content view's first child is dereferenced and this
     * throws without one; each call adds another status bar view.
     */
    public static void setTranslucentStatus(Window window, @ColorInt int color) {
        if (isKitKatOrLater()) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            View statusBarView = createStatusBarView(window, color);
            ViewGroup decorView = (ViewGroup) window.getDecorView();
            decorView.addView(statusBarView);
            ViewGroup contentView = (ViewGroup) decorView.findViewById(android.R.id.content);
            View rootView = contentView.getChildAt(0);
            rootView.setFitsSystemWindows(true);
            // Clipping to padding keeps the children out of the padded area under the status bar.
            if (rootView instanceof ViewGroup){
                ((ViewGroup)rootView).setClipToPadding(true);
            }
        }
    }

    private static View createStatusBarView(Window window, @ColorInt int color) {
        // 绘制一个和状态栏一样高的矩形
        View statusBarView = new View(window.getContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                DisplayUtils.getStatusBarHeight(window.getContext()));
        statusBarView.setLayoutParams(layoutParams);
        statusBarView.setBackgroundColor(color);
        return statusBarView;
    }
}
