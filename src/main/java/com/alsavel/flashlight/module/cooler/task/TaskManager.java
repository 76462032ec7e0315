/*
 * Builds the lists of apps a cooling pass works with, and schedules that pass. start arms a
 * one-shot timer that runs TaskTimerTask after 4400 ms, and that task calls getAppList and
 * findAppsToClose. getAppList returns installed apps from an object cache when the last scan was
 * under three minutes ago; otherwise it rescans PackageManager and drops packages named in an
 * XOR-encoded JSON asset. findAppsToClose gathers running or recent package names by a path chosen
 * per SDK level, filters them and turns them into CoolerApp entries. The static lists, cachedApps
 * above all, are shared by every instance and with TaskTimerTask.
 */
package com.alsavel.flashlight.module.cooler.task;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.alsavel.flashlight.AppBase;
import com.alsavel.flashlight.common.log.Logger;
import com.alsavel.flashlight.common.i.BitmapUtils;
import com.alsavel.flashlight.module.cooler.CoolerCallback;
import com.alsavel.flashlight.module.cooler.model.cache.CacheKeys;
import com.alsavel.flashlight.module.cooler.cache.CoolerApp;
import com.alsavel.flashlight.module.cooler.cache.AppCache;
import com.alsavel.flashlight.module.cooler.shell.ShellExecutor;
import com.alsavel.flashlight.module.cooler.usage.CoolerPrefs;
import com.alsavel.flashlight.module.cooler.usage.UsageStatsHelper;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("unused")
public class TaskManager extends CoolerTask {

    static final String TAG = "TaskMgr";

    /**
     * start sets this to true; stop leaves it unchanged.
     */
    public static boolean running = false;

    /**
     * State code last reported by TaskTimerTask.run; it stays -1 until the first run finishes.
     */
    public static int phoneState = -1;
    /**
     * Shared working list: getAppList clears it on each call, scanInstalledApps fills it, and
     * TaskTimerTask.run replaces it and then clears it.
     */
    static ArrayList<CoolerApp> cachedApps = new ArrayList<>();
    private static ArrayList<CoolerApp> pendingApps = new ArrayList<>();
    public static ArrayList<CoolerApp> coolerApps = new ArrayList<>();
    /**
     * Resolved once, when the class loads, from the AppBase context, so AppBase must be set up
     * before this class is first used; createAppInfo loads labels through it.
     */
    private static final PackageManager packageManager = AppBase.getInstance().getContext().getPackageManager();

    /**
     * Apps copied into the result when TaskTimerTask reports state 7.
     */
    ArrayList<CoolerApp> recentApps = new ArrayList<>();
    /**
     * Timer from the latest start call; stop cancels only this one.
     */
    private Timer timer;
    private final int mode = 1;

    public TaskManager() {
    }

    @TargetApi(Build.VERSION_CODES.FROYO)
    private static boolean isDeviceAdmin(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        DevicePolicyManager dpm = (DevicePolicyManager) AppBase.getInstance().getContext().getSystemService(Context.DEVICE_POLICY_SERVICE);
        List<ComponentName> list = null;
        try {
            if (dpm != null) {
                list = dpm.getActiveAdmins();
            }
        } catch (Exception e) {
            return false;
        }

        if (list == null || list.isEmpty()) {
            return false;
        }

        for (ComponentName componentName : list) {
            if (TextUtils.equals(componentName.getPackageName(), packageName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the string entries of the JSON array stored under key, skipping entries that are not
     * strings. A missing key gives an empty list; so does unparsable text or a value that is not
     * an array, after the exception is logged.
     */
    private static ArrayList<String> parseJsonList(String key, String textInfo) {
        ArrayList<String> list = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(textInfo);
            if (jsonObject.has(key)) {
                JSONArray jsonarray = jsonObject.getJSONArray(key);
                for (int i = 0; i < jsonarray.length(); i++) {
                    Object obj = jsonarray.get(i);
                    if (obj instanceof String) {
                        list.add((String) obj);
                    }
                }
            }
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }
        return list;
    }

    /**
     * XORs every byte with the same constant in place and returns that same array, so applying it
     * twice restores the input; null or empty input comes back unchanged.
     */
    private static byte[] xorDecode(byte[] data) {
        if (data == null || data.length == 0) {
            return data;
        }
        for (int i = 0; i < data.length; i++) {
            data[i] ^= 110;
        }
        return data;
    }

    /**
     * Drops a single leading U+FEFF byte order mark so the text handed to parseJsonList starts
     * with the JSON itself; null or empty text is returned as is.
     */
    private static String stripBom(String text) {
        if (TextUtils.isEmpty(text))
            return text;
        String bom = "\uFEFF";
        if (text.startsWith(bom)) {
            return text.substring(1);
        }
        return text;
    }

    /**
     * Reads the coolermaster.dat asset, decodes it with xorDecode and UTF-8, and removes from list
     * every app whose package appears under any of seven JSON keys. If the asset can't be read or
     * decodes to empty text, list is returned unchanged; otherwise a new filtered list is
     * returned.
     */
    private static ArrayList<CoolerApp> loadCoolerList(ArrayList<CoolerApp> list){
        Context context = AppBase.getInstance().getContext();
        String textInfo = null;
        try {
            InputStream in = context.getAssets().open("coolermaster.dat");
            byte[] buffer = new byte[in.available()];
            in.read(buffer);
            in.close();
            // The XOR has to run on the raw bytes before they are turned into a UTF-8 string.
            textInfo = new String(xorDecode(buffer), "UTF-8");
            textInfo = stripBom(textInfo);
            Logger.debug(TAG, "coolerText: " + textInfo);
        } catch (IOException e) {
            ThrowableExtension.printStackTrace(e);
        }
        // After an IOException textInfo is still null, so this block is skipped.
        if (!TextUtils.isEmpty(textInfo)) {
            ArrayList<String> musicList = parseJsonList("music", textInfo);
            ArrayList<String> imList = parseJsonList("im", textInfo);
            ArrayList<String> packageList = parseJsonList("criticalPackage", textInfo);
            ArrayList<String> uidList = parseJsonList("criticalUid", textInfo);
            ArrayList<String> alarmList = parseJsonList("alarm", textInfo);
            ArrayList<String> nonCriticalList = parseJsonList("nonCriticalPackage", textInfo);
            ArrayList<String> groupList = parseJsonList("group", textInfo);
            // Only the first entry of each non-empty list is logged.
            if (!musicList.isEmpty()) {
                Logger.debug(TAG, "musicList [0]: " + musicList.get(0));
            }
            if (!imList.isEmpty()) {
                Logger.debug(TAG, "imList [0]: " + imList.get(0));
            }
            if (!packageList.isEmpty()) {
                Logger.debug(TAG, "packageList [0]: " + packageList.get(0));
            }
            if (!uidList.isEmpty()) {
                Logger.debug(TAG, "uidList [0]: " + uidList.get(0));
            }
            if (!alarmList.isEmpty()) {
                Logger.debug(TAG, "alarmList [0]: " + alarmList.get(0));
            }
            if (!nonCriticalList.isEmpty()) {
                Logger.debug(TAG, "nonCriticalList [0]: " + nonCriticalList.get(0));
            }
            if (!groupList.isEmpty()) {
                Logger.debug(TAG, "gropu [0]: " + groupList.get(0));
            }
            list = removeListedApps(list, musicList, imList, packageList, uidList, alarmList, nonCriticalList, groupList);
        }
        return list;
    }

    /**
     * Copies data and removes from the copy every non-null app whose package name is in any of the
     * seven lists, so the caller's list is not modified. Each list, uidList included, is matched
     * against the package name only.
     */
    private static ArrayList<CoolerApp> removeListedApps(ArrayList<CoolerApp> data,
                                                         ArrayList<String> musicList, ArrayList<String> imList,
                                                         ArrayList<String> packageList, ArrayList<String> uidList,
                                                         ArrayList<String> alarmList, ArrayList<String> nonCriticalList, ArrayList<String> groupList) {
        ArrayList<CoolerApp> remaining = new ArrayList<>(data );
        // Walks from the end so a removal never shifts the indices still to be visited; e.g. with
        // 5 apps, removing index 3 leaves indices 0 to 2 where they were.
        int n = remaining.size() - 1;
        for (int i = n; i >= 0; i--) {
            CoolerApp app = remaining.get(i);
            // Null entries are kept in the result.
            if (app == null) {
                continue;
            }
            String pkg = app.getPackageName();
            String label = app.getLabelName();
            if (musicList.contains(pkg)) {
                Logger.debug(TAG, "remove: " + app.getLabelName());
                remaining.remove(app);
            } else if (imList.contains(pkg)) {
                Logger.debug(TAG, "remove: " + label);
                remaining.remove(app);
            } else if (packageList.contains(pkg)) {
                Logger.debug(TAG, "remove: " + label);
                remaining.remove(app);
            } else if (uidList.contains(pkg)) {
                Logger.debug(TAG, "remove: " + label);
                remaining.remove(app);
            } else if (alarmList.contains(pkg)) {
                Logger.debug(TAG, "remove: " + label);
                remaining.remove(app);
            } else if (nonCriticalList.contains(pkg)) {
                Logger.debug(TAG, "remove: " + label);
                remaining.remove(app);
            } else if ( groupList.contains( pkg ) ) {
				Logger.debug(TAG, "remove: "+label);
				remaining.remove(app);
            }
        }
        return remaining;
    }

    @SuppressWarnings("TryFinallyCanBeTryWithResources")
    public static ArrayList<CoolerApp> getAppList() throws PackageManager.NameNotFoundException {
        ArrayList<CoolerApp> apps = new ArrayList<>();
        Context context = AppBase.getInstance().getContext();
        cachedApps.clear();
        long appsTime = CoolerPrefs.getAppsTime();
        // abs makes a saved time in the future, such as after the clock is set back, count by its
        // distance as well.
        long elapsed = Math.abs(System.currentTimeMillis() - appsTime);
        if (elapsed < 180000) {// 3 min
            AppCache cache = CoolerApp.getObjectCache(context);
            Object obj = cache.get(CoolerApp.APP_INSTALL_KEY, CacheKeys.defaultSerializer());
            // A cache miss, or a cached value of another type, falls back to a full scan.
            if (obj instanceof ArrayList) {
                apps = (ArrayList<CoolerApp>) obj;
                Logger.debug(TAG, "time in apps");
            } else {
                apps = scanInstalledApps(context);
            }
        } else {
            apps = scanInstalledApps(context);
        }
        return apps;
    }

    /**
     * Builds the app list from all installed packages, sorted by display name. It skips repeated
     * packages, labels containing "google" or "android" in any case, and device-admin packages.
     * Apps are collected in the shared cachedApps, filtered by loadCoolerList and stored in the
     * object cache under APP_INSTALL_KEY.
     */
    private static ArrayList<CoolerApp> scanInstalledApps(Context context) {
        ArrayList<CoolerApp> apps;
        PackageManager pm = context.getPackageManager();
        AppCache cache = CoolerApp.getObjectCache(context);
        Intent it = new Intent(Intent.ACTION_MAIN, null);
        it.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ApplicationInfo> list = pm.getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);
        Collections.sort(list, new ApplicationInfo.DisplayNameComparator(pm));
        // The scan time is saved before the loop, so getAppList measures its three minutes from
        // the start of this scan.
        CoolerPrefs.setAppsTime(System.currentTimeMillis());
        ArrayList<String> addedPackages = new ArrayList<>();
        CoolerApp app;
        for (ApplicationInfo appInfo : list) {
            app = new CoolerApp();
            app.setLabelName(appInfo.loadLabel(pm).toString());
            app.setPackageName(appInfo.packageName);
            String pkg = appInfo.packageName;
            String label = app.getLabelName();
            // addedPackages keeps one entry per package name, so a package listed twice is added
            // once.
            if (addedPackages.contains(pkg)) {
                continue;
            }
            // E.g. labels such as "Android System" or "GoogleCamera" are dropped, as is any label
            // that merely contains either word.
            if (label.toLowerCase(Locale.ENGLISH).contains("google") || label.toLowerCase(Locale.ENGLISH).contains("android")) {
                continue;
            }
            if (isDeviceAdmin(pkg)) {
                continue;
            }
            cachedApps.add(app);
            addedPackages.add(pkg);
        }
        // The returned list is cachedApps itself when loadCoolerList finds no text, and a filtered
        // copy otherwise.
        apps = cachedApps;
        apps = loadCoolerList(apps);
        cache.put(CoolerApp.APP_INSTALL_KEY, apps, CacheKeys.defaultSerializer());
        Logger.debug(TAG, "time out apps");
        return apps;
    }

    /**
     * Picks the source of running processes by SDK level: ActivityManager before Lollipop, parsed
     * ps output from Lollipop up to but not including N, and running services from N on. If the ps
     * path throws, the error is logged and an empty list is returned.
     */
    public static List<ActivityManager.RunningAppProcessInfo> getRunningProcesses() {
        Context context = AppBase.getInstance().getContext();
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processList = new ArrayList<>();
        int sdkInt = Build.VERSION.SDK_INT;
        if (sdkInt < Build.VERSION_CODES.LOLLIPOP) {
            processList = manager.getRunningAppProcesses();
        } else if (sdkInt < Build.VERSION_CODES.N) {
            try {
                processList = getRunningProcessesFromPs(context);
            } catch (InterruptedException | IOException e) {
                ThrowableExtension.printStackTrace(e);
            }
        } else if (sdkInt >= Build.VERSION_CODES.N) {
            processList = getRunningServiceProcesses(context);
        }
        return processList;

    }

    @Override
    public void start(final double temperature, final boolean isFirst, final boolean isLast, final CoolerCallback callBack) {
        timer = new Timer();
        timer.schedule(new TaskTimerTask(this, temperature, isFirst, callBack), 4400);
        running = true;
    }

    @Override
    public void stop() {
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * Builds one RunningAppProcessInfo per package from the running services, taking the package
     * as the process name up to its first colon; e.g. "com.example.app:remote" becomes
     * "com.example.app". The first service seen for a package supplies pid, full process name and
     * uid, and later services of that package are skipped.
     */
    public static List<ActivityManager.RunningAppProcessInfo> getRunningServiceProcesses(Context context) {
        List<ActivityManager.RunningAppProcessInfo> processList = new ArrayList<>();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> runningServices = am.getRunningServices(Integer.MAX_VALUE);
        List<String> packageNames = new ArrayList<>();
        for (ActivityManager.RunningServiceInfo serviceInfo : runningServices) {
            String pkgName = serviceInfo.process;
            if (pkgName.contains(":")) {
                pkgName = pkgName.substring(0, pkgName.indexOf(":"));
            }
            // A frequency below 1 means this package has not been added yet.
            if (Collections.frequency(packageNames, pkgName) < 1) {
                packageNames.add(pkgName);
                try {
                    ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
                    info.pkgList = new String[]{pkgName};
                    info.pid = serviceInfo.pid;
                    info.processName = serviceInfo.process;
                    info.uid = serviceInfo.uid;
                    processList.add(info);
                } catch (Exception ignored) {
                }
            }
        }
        return processList;
    }

    /**
     * Runs ps through ShellExecutor and turns each usable output line into a
     * RunningAppProcessInfo, looking up the process name as a package name to get uid and process
     * name. Only lines with exactly 9 whitespace-separated fields, after trimAfterColon, are used.
     */
    public static List<ActivityManager.RunningAppProcessInfo> getRunningProcessesFromPs(Context context) throws IOException, InterruptedException {
        List<ActivityManager.RunningAppProcessInfo> processList = new ArrayList<>();
        String[] infoLines = ShellExecutor.getInstance().execute("ps").toString().split("\n");//get all process info
        for (int i = 1; i < infoLines.length; i++) {//skip the header line
            String[] perProcessInfo;
            perProcessInfo = infoLines[i].split("[\\s]+");//get per process info
            perProcessInfo = trimAfterColon(perProcessInfo);
            if (perProcessInfo.length != 9) {//only lines with 9 fields are used
                continue;
            }
            try {
                // A line is skipped when its third field is at most 10 or its fourth field is 0;
                // if either field is not a number, the error is only logged and the line is still
                // used.
                if (Integer.parseInt(perProcessInfo[2]) <= 10) {
                    continue;
                }
                if (Integer.parseInt(perProcessInfo[3]) == 0) {
                    continue;
                }
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
            // The ninth field is taken as the process name; unless it names an installed package,
            // the line is dropped after logging.
            String processName = perProcessInfo[8];//get process name
            if (TextUtils.isEmpty(processName) || processName.contains(":")) {
                continue;
            }
            // store the process information
            ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
            PackageManager pm = context.getPackageManager();
            try {
                PackageInfo pkgInfo = pm.getPackageInfo(processName, 0);
                info.uid = pkgInfo.applicationInfo.uid;
                info.processName = pkgInfo.applicationInfo.processName;
                // pid comes from the second field of the line.
                info.pid = Integer.parseInt(perProcessInfo[1]);
                info.pkgList = new String[]{pkgInfo.applicationInfo.processName};
                processList.add(info);
            } catch (PackageManager.NameNotFoundException e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
        return processList;
    }

    /**
     * Replaces, in place, each field that contains a colon with the trimmed text after its first
     * colon, up to any second colon; e.g. "u0:app" becomes "app".
     */
    private static String[] trimAfterColon(String[] perProcessInfo) {
        for (int j = 0; j < perProcessInfo.length; j++) {
            if (perProcessInfo[j].contains(":")) {
                perProcessInfo[j] = perProcessInfo[j].split(":")[1].trim();
            }
        }
        return perProcessInfo;
    }


    /**
     * Returns at most 50 apps, skipping empty, ignored and "com.google.android" packages and
     * duplicates, and the packages in excludePkgs.
     */
    public static ArrayList<CoolerApp> findAppsToClose(String... excludePkgs) {
        ArrayList<CoolerApp> clearPkgs = new ArrayList<>();
        List<String> pkgRecentTasks = new ArrayList<>();
        // Before O, the first package of each running process is used; from O on, the recent
        // packages come from usage stats.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.O){
            List<ActivityManager.RunningAppProcessInfo> processes = TaskManager.getRunningProcesses();
            for(ActivityManager.RunningAppProcessInfo info:processes){
                pkgRecentTasks.add(info.pkgList[0]);
            }
        }else{
            pkgRecentTasks = UsageStatsHelper.getRecentPackages();
        }
        // A null or empty package list gives an empty result.
        if(pkgRecentTasks != null && !pkgRecentTasks.isEmpty()) {
            Map<String, CoolerApp> infoMap = new HashMap<>(pkgRecentTasks.size());
            for (String s : pkgRecentTasks) {
                if (TextUtils.isEmpty(s) || BitmapUtils.isIgnoredPackage(s) || s.startsWith("com.google.android")) {
                    continue;
                }
                // infoMap holds packages already accepted, so a repeat is skipped without another
                // PackageManager lookup; rejected packages are not recorded.
                CoolerApp info = infoMap.get(s);
                if (info != null) {
                    continue;
                }
                info = getAppInfoForPackage(s, excludePkgs);
                if(info == null){
                    continue;
                }
                // The limit is checked after the lookup and before adding, so the result stops at
                // 50 apps, at indices 0 to 49.
                if(clearPkgs.size()> 49){
                    break;
                }
                infoMap.put(s, info);
                clearPkgs.add(info);
            }
            infoMap.clear();
        }
        return clearPkgs;
    }

    /**
     * Looks up packageName with metadata and returns null when it is not installed or
     * BitmapUtils.isIgnoredApp rejects it; otherwise createAppInfo builds the entry.
     */
    private static CoolerApp getAppInfoForPackage(@NonNull String packageName, String... ignorePkgs) {
        Context context = AppBase.getInstance().getContext();
        PackageInfo pkgInfo;
        try {
            pkgInfo = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            pkgInfo = null;
        }
        if (pkgInfo != null) {
            if (BitmapUtils.isIgnoredApp(pkgInfo.applicationInfo)) {
                return null;
            }
            return createAppInfo(pkgInfo, ignorePkgs);
        }
        return null;
    }

    /**
     * Returns null when the package is in ignorePkg. Otherwise it returns a CoolerApp whose
     * package and process names are both the package name, with the label loaded through the
     * static packageManager.
     */
    private static CoolerApp createAppInfo(@NonNull PackageInfo pkgInfo, String... ignorePkg) {
        if (Arrays.asList(ignorePkg).contains(pkgInfo.packageName)) {
            return null;
        }
        CoolerApp app = new CoolerApp();
        ApplicationInfo appInfo = pkgInfo.applicationInfo;
        app.setPackageName(pkgInfo.packageName);
        app.processName = pkgInfo.packageName;
        app.setLabelName(appInfo.loadLabel(packageManager).toString());
        return app;
    }
}
