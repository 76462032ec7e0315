/*
 * Checks that creating the application under Robolectric already registers the shared app
 * instance. It also checks that a notification with id 1 is posted whose tap opens the torch
 * screen, flagged as coming from the notification.
 */
package com.alsavel.flashlight;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.alsavel.flashlight.module.home.presenter.TorchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainAppTest {

    @Test
    public void startRunsBootstrapAndPostsTheLauncherNotification() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof MainApp);
        // AppBase must hold this exact application object, not some other context.
        assertSame(app, AppBase.getInstance().getContext());

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Returns null if nothing was posted under id 1, and the next line then fails with a
        // NullPointerException.
        Notification notification = shadowOf(manager).getNotification(1);
        assertEquals(app.getString(R.string.app_name), shadowOf(notification).getContentTitle().toString());
        assertEquals("Light up your life!", shadowOf(notification).getContentText().toString());

        // Reads back the intent wrapped inside the notification's PendingIntent.
        Intent intent = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(TorchActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getBooleanExtra("key_from_notification", false));
    }
}
