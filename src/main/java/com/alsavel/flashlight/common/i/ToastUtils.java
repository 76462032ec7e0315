/*
 * Shows a short toast using the application context from AppBase, so no Activity is needed.
 */
package com.alsavel.flashlight.common.i;

import android.widget.Toast;

public class ToastUtils {

    public static void showToast(String msg) {
        Toast.makeText(com.alsavel.flashlight.AppBase.getInstance().getContext(), msg,
                Toast.LENGTH_SHORT).show();
    }

}
