/*
 * Application entry point: attachBaseContext installs MultiDex, then onCreate runs the app
 * bootstrap and posts a notification that opens the torch screen when tapped. The notification
 * uses a channel on Android O and later.
 */
package com.alsavel.flashlight;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.multidex.MultiDex;
import android.support.v4.app.NotificationCompat;

import com.alsavel.flashlight.bootstrap.AppBootstrap;
import com.alsavel.flashlight.module.home.presenter.TorchActivity;

public class MainApp extends Application {
    @Override
    public void onCreate() {
        super.onCreate();

        // Runs first so the shared AppBase instance, context and crash handler are in place before
        // anything else in onCreate.
        AppBootstrap.initialize(this);

        // 通知栏
        showNotification();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);

        // MultiDex must be installed here, before onCreate, so classes in secondary dex files can
        // load.
        MultiDex.install(this);
    }

    private void showNotification() {
        Intent launchIntent = new Intent(this, TorchActivity.class);
        launchIntent.putExtra("key_from_notification", true);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, launchIntent, 0);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder;
        // On Android O and later a notification must name a channel, so the channel "static" is
        // created first, at high importance.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = "static";
            NotificationChannel channel = new NotificationChannel(channelId
                    , "Primary Channel", NotificationManager.IMPORTANCE_HIGH);
            if (notificationManager != null)
                notificationManager.createNotificationChannel(channel);

            builder = new NotificationCompat.Builder(this, channelId);
        } else {
            builder = new NotificationCompat.Builder(this);
        }

        Notification notification = builder
                .setAutoCancel(false)
                .setContentTitle(getString(R.string.app_name))
                .setContentText("Light up your life!")
                .setContentIntent(pendingIntent)
                .setSmallIcon(R.drawable.ic_action_auto_on)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher))
                .setWhen(System.currentTimeMillis())
                .setPriority(Notification.PRIORITY_MAX)
                .build();

        // Assigning flags replaces them with FLAG_ONGOING_EVENT alone, which keeps the
        // notification from being swiped away; where Build.BRAND matches this literal, ignoring
        // case, the builder's flags are kept.
        if (!"HUAWEI".equalsIgnoreCase(Build.BRAND))
            notification.flags = Notification.FLAG_ONGOING_EVENT;

        // The id is fixed at 1, so each call replaces the earlier notification instead of adding
        // another.
        if (notificationManager != null) notificationManager.notify(1, notification);
    }
}
