package com.alsavel.flashlight.bootstrap;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.alsavel.flashlight.R;
import com.alsavel.flashlight.common.log.Logger;
import com.alsavel.flashlight.common.i.NetworkUtils;
import com.alsavel.flashlight.common.i.ToastUtils;

import java.util.List;

public class MarketLauncher {

    /**
     * The listed id is pkgName followed directly by packageSuffix, e.g. "com.example.app" and
     * ".pro" give com.example.app.pro.
     */
    public static void openStore(Context context, String pkgName, String packageSuffix) {
        if (!NetworkUtils.isConnected()) {
            ToastUtils.showToast(context.getString(R.string.more_no_network_for_downloading));
            return;
        }

        try {
            if (isPlayStoreInstalled(context)) {
                Uri url = Uri.parse("market://details?id=" + pkgName + packageSuffix);
                Logger.debug("MoreUrl", "Url  :  market://details?id=" + pkgName + packageSuffix);
                Intent intent = new Intent(Intent.ACTION_VIEW, url);
                // Only handlers inside com.android.vending are used, so the store app opens
                // without a chooser; if none matches, nothing opens and no toast appears.
                List<ResolveInfo> resolveInfos = context.getPackageManager().queryIntentActivities(intent, 0);
                for (int i = 0; i < resolveInfos.size(); i++) {
                    if (resolveInfos.get(i).activityInfo.packageName.equals("com.android.vending")) {
                        intent.setComponent(new ComponentName("com.android.vending", resolveInfos.get(i).activityInfo.name));
                        // NEW_TASK is needed because the launch goes through the application
                        // context, which has no task of its own.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.getApplicationContext().startActivity(intent);
                    }
                }
            } else {
                NetworkUtils.openUrl(context,
                        "http://play.google.com/store/apps/details?id=" + pkgName + packageSuffix);
                Logger.debug("MoreUrl", "Url  :  http://play.google.com/store/apps/details?id=" + pkgName + packageSuffix);
            }
        } catch (Exception e) {
            ToastUtils.showToast(context.getString(R.string.more_could_not_find_webview));
        }
    }

    public static boolean isPlayStoreInstalled(Context context) {
        boolean isPlayStoreInstalled;

        try {
            // A disabled store app counts as absent; NameNotFoundException means it isn't
            // installed.
            isPlayStoreInstalled = context.getPackageManager().getPackageInfo("com.android.vending", 0).applicationInfo.enabled;
        } catch (PackageManager.NameNotFoundException e) {
            isPlayStoreInstalled = false;
        }
        return isPlayStoreInstalled;
    }
}
