/*
 * Runs TaskTimerTask synchronously against a TaskManager and checks what it passes to its
 * callback: args[0] is the state code, args[1] the app list and args[2] the temperature. Before
 * each test the condition preference store sets the stored state, the threshold and the cool-down
 * time. Robolectric's package manager and usage stats supply the apps the scan can find.
 */
package com.alsavel.flashlight.module.cooler.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.usage.UsageStatsManager;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.alsavel.flashlight.common.prefs.Preferences;
import com.alsavel.flashlight.module.cooler.cache.CoolerApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowUsageStatsManager.UsageStatsBuilder;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TaskTimerTaskTest {
    private Preferences prefs;
    private Object[] result;

    @Before
    public void setUp() {
        // A threshold of 40 makes 40 the boundary in every test. A coolDownTime of 0 lies far in
        // the past, so the scan is not held back, and no test expects the stored phoneState -1
        // back.
        prefs = Preferences.of("condition_pfs_setting");
        prefs.putInt("phoneState", -1);
        prefs.putInt("ThresholdTemp", 40);
        prefs.putLong("coolDownTime", 0L);
    }

    /**
     * Package-private so TaskManagerTest can install packages through the same shadow package
     * manager.
     */
    static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    private static void addRecentApp(String packageName) {
        install(packageName);
        Application app = RuntimeEnvironment.getApplication();
        long now = System.currentTimeMillis();
        // Gives the package a usage record from one minute ago up to now, which the first test
        // expects the scan to find.
        shadowOf(app.getSystemService(UsageStatsManager.class)).addUsageStats(UsageStatsManager.INTERVAL_BEST,
                UsageStatsBuilder.newBuilder().setPackageName(packageName)
                        .setFirstTimeStamp(now - 60000).setLastTimeStamp(now).build());
    }

    /**
     * TaskTimerTask.run is called directly on this thread, so the callback has set result before
     * run returns. result is reset first, so a run that never calls back yields null.
     */
    private Object[] run(TaskManager manager, double temperature, boolean forced) {
        result = null;
        new TaskTimerTask(manager, temperature, forced, args -> result = args).run();
        return result;
    }

    @Test
    @SuppressWarnings("unchecked")
    public void appsFoundGiveState1AtTheThresholdAnd2Below() {
        addRecentApp("com.example.tea");

        Object[] reached = run(new TaskManager(), 40, false);
        assertEquals(1, reached[0]);
        assertEquals("com.example.tea", ((List<CoolerApp>) reached[1]).get(0).getPackageName());
        assertEquals(40.0, reached[2]);
        // 39.9 is below the threshold. A forced run there gives state 2 and also leaves 2 in the
        // static TaskManager.phoneState.
        assertEquals(2, run(new TaskManager(), 39.9, true)[0]);
        assertEquals(2, TaskManager.phoneState);
    }

    @Test
    public void noAppsGive5Or6WhenForcedAnd7WithTheRecentAppsOr8WhenNot() {
        // No apps are installed in this test, so forced runs give 5 at the threshold and 6 below
        // it.
        assertEquals(5, run(new TaskManager(), 40, true)[0]);
        assertEquals(6, run(new TaskManager(), 39.9, true)[0]);
        TaskManager manager = new TaskManager();
        CoolerApp recent = new CoolerApp();
        // recentApps is filled by hand. At the threshold, an unforced run must report state 7 with
        // that very CoolerApp object as the first entry.
        manager.recentApps.add(recent);
        Object[] reached = run(manager, 40, false);
        assertEquals(7, reached[0]);
        assertSame(recent, ((List<?>) reached[1]).get(0));
        assertEquals(8, run(new TaskManager(), 39.9, false)[0]);
    }

    @Test
    public void storedStateIsReportedWhileTheScanIsHeldBack() {
        addRecentApp("com.example.tea");
        // A cool-down 10 s ago holds the scan back, so the stored state 9 comes back with an empty
        // list. Moving the cool-down to 90 s ago lets the scan run and find the app, giving state
        // 1.
        prefs.putInt("phoneState", 9);
        prefs.putLong("coolDownTime", System.currentTimeMillis() - 10000);
        Object[] held = run(new TaskManager(), 40, false);
        assertEquals(9, held[0]);
        assertTrue(((List<?>) held[1]).isEmpty());

        prefs.putLong("coolDownTime", System.currentTimeMillis() - 90000);
        assertEquals(1, run(new TaskManager(), 40, false)[0]);
    }
}
