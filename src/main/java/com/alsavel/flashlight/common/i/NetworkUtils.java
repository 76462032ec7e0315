/*
 * Checks connectivity through the ConnectivityManager from the AppBase context, and opens URLs in
 * an external viewer, showing a toast when that fails.
 */
package com.alsavel.flashlight.common.i;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.alsavel.flashlight.R;

public class NetworkUtils {

    @SuppressLint("MissingPermission")
    private static NetworkInfo getActiveNetworkInfo() {
        ConnectivityManager cm = (ConnectivityManager) com.alsavel.flashlight.AppBase.getInstance().getContext()
            .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return null;

        }
        return cm.getActiveNetworkInfo();
    }

    public static boolean isConnected() {
        NetworkInfo info = getActiveNetworkInfo();
        // False when the service is unavailable or there is no active network.
        return info != null && info.isConnected();
    }

    public static void openUrl(Context context, String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // NEW_TASK lets a context that is not an Activity, such as the application context,
            // start the activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            ToastUtils.showToast(context.getString(R.string.more_could_not_find_webview) );
        }
    }
}
