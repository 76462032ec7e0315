/*
 * Checks that TaskManager.getAppList rescans installed packages only when the stored apps time is
 * more than three minutes old, and otherwise returns the list it found before.
 */
package com.alsavel.flashlight.module.cooler.task;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alsavel.flashlight.module.cooler.cache.CoolerApp;
import com.alsavel.flashlight.module.cooler.usage.CoolerPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TaskManagerTest {

    private static List<String> packages(List<CoolerApp> apps) {
        List<String> names = new ArrayList<>();
        for (CoolerApp app : apps) {
            names.add(app.getPackageName());
        }
        return names;
    }

    @Test
    public void installedAppListIsCachedForThreeMinutes() throws Exception {
        TaskTimerTaskTest.install("com.example.tea");
        // 181000 ms is 3 min 1 s before now, just past a 180000 ms window, so the next call
        // rescans and finds the tea package.
        CoolerPrefs.setAppsTime(System.currentTimeMillis() - 181000);
        assertTrue(packages(TaskManager.getAppList()).contains("com.example.tea"));

        // Installed after the scan, while the apps time is fresh, so the cached list must lack it
        // until the time is backdated again.
        TaskTimerTaskTest.install("com.example.coffee");
        List<String> cached = packages(TaskManager.getAppList());
        assertTrue(cached.contains("com.example.tea"));
        assertFalse(cached.contains("com.example.coffee"));

        CoolerPrefs.setAppsTime(System.currentTimeMillis() - 181000);
        assertTrue(packages(TaskManager.getAppList()).contains("com.example.coffee"));
    }
}
