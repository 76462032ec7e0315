/*
 * Boots the app under Robolectric with a camera, camera permission and battery state prepared. It
 * then runs one activity through its lifecycle and lets the main looper work through three seconds
 * of posted tasks. Finally it reports the visible screen as text on standard output and as a PNG
 * named after the activity. findActivity chooses the activity class from the manifest, and
 * printTexts walks the view tree.
 */
package com.alsavel.flashlight;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * README's start command: Robolectric, the app's host here, creates MainApp from the manifest, then
 * the launcher activity (or the one named by -Dactivity=Name) is started and resumed with a stand-in
 * back camera and battery. The texts on the screen are printed and a PNG of it is written under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Prepared before the activity is built, so anything the activity looks up during setup
        // already finds the camera and the permission.
        TestCameras.addBackCamera(app);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // The phone's battery state, which Android keeps as a sticky broadcast: 80 %, 4.2 V, 31.5 °C.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 80)
                .putExtra("voltage", 4200).putExtra("temperature", 315)
                .putExtra("status", BatteryManager.BATTERY_STATUS_DISCHARGING));

        // An empty property means the launcher activity.
        Class<? extends Activity> activityClass = findActivity(app, System.getProperty("activity", ""));
        // setup() runs create, start, post-create and resume, and makes the window visible.
        Activity activity = Robolectric.buildActivity(activityClass,
                new Intent(app, activityClass)).setup().get();
        // Robolectric's paused main looper runs nothing on its own. Idling advances its clock
        // three seconds, so tasks due in that span run before the screen is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        View root = activity.getWindow().getDecorView();
        System.out.println("Started " + activityClass.getName() + "; texts on the screen:");
        printTexts(root);

        // The qualifiers give a 411 × 891 dp screen at xhdpi, which at 2 px per dp is 822 × 1782
        // px.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target", "start-" + activityClass.getSimpleName() + ".png");
        // Creates target/ when it does not yet exist, so a first run can write the file.
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }

    /**
     * The manifest's launcher activity, or the manifest activity whose simple or full name is given.
     */
    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> findActivity(Application app, String name) throws Exception {
        String className = null;
        if (name.isEmpty()) {
            Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(app.getPackageName());
            // Resolves the activity in this package that answers MAIN with the LAUNCHER category.
            ResolveInfo launcher = app.getPackageManager().resolveActivity(main, 0);
            className = launcher.activityInfo.name;
        } else {
            for (ActivityInfo info : app.getPackageManager().getPackageInfo(app.getPackageName(),
                    PackageManager.GET_ACTIVITIES).activities) {
                // Matches either the full name or the simple name after a dot, so "TorchActivity"
                // matches a class ending in ".TorchActivity". When several activities match, the
                // last one listed wins.
                if (info.name.equals(name) || info.name.endsWith("." + name)) {
                    className = info.name;
                }
            }
        }
        // Reached when no manifest activity matched the given name.
        if (className == null) {
            throw new IllegalArgumentException("No activity " + name + " in the manifest");
        }
        // Any class named as an activity in the manifest is taken to be an Activity subclass,
        // hence the unchecked cast.
        return (Class<? extends Activity>) Class.forName(className);
    }

    private static void printTexts(View view) {
        // A hidden or gone view is skipped together with all its children, even those that are
        // visible themselves.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons and edit fields are TextViews too, so their texts print as well. Empty texts are
        // left out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        // Depth-first in child order, so the printed order follows the view tree.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
