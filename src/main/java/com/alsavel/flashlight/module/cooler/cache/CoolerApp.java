/*
 * Holds per-process details for an app (package, label, pid, uid, CPU rate, importance, selection
 * flag), orders instances by CPU rate, and hands out two lazily created FileCache singletons. Both
 * getters are synchronized statics sharing the class lock, and each cache is built from the
 * context passed on its first call only.
 */
package com.alsavel.flashlight.module.cooler.cache;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CoolerApp implements Serializable, Comparable<CoolerApp> {

    private static final long serialVersionUID = 1L;

    private String packageName;
    private String labelName;
    public int pid;
    public float cpuRate;
    public int importance;
    public int uid;
    public String processName;
    public boolean isChecked = true;

    /**
     * Static list shared by every instance; nothing here synchronizes access to it.
     */
    public static final List<String> activityNames = new ArrayList<String>();

    public static final String APP_CPU_INFO_KEY = "005";
    public static final String APP_PROCESS_INFO_KEY = "006";
    public static final String APP_INSTALL_KEY = "007";
    public static final String DOWNLOAD_FILE_LIST_KEY = "008";

    private static AppCache objectCache;

    private static AppCache fileCache;

    public CoolerApp() {
        super();
    }

    @Override
    public int compareTo(CoolerApp app) {
        if (cpuRate == app.cpuRate) {
            return 0;
        } else if (cpuRate < app.cpuRate) {
            return 1;
        } else {
            return -1;
        }
    }

    /**
     * Looks up the icon by package name; returns null for a null context or a package the package
     * manager cannot find.
     */
    public Drawable getIcon(Context context) {
        if (context == null) {
            return null;
        }
        Drawable d = null;
        try {
            d = context.getPackageManager().getApplicationIcon(packageName);
        } catch (PackageManager.NameNotFoundException e) {
            ThrowableExtension.printStackTrace(e);
            d = null;
        }
        return d;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(final String packageName) {
        this.packageName = packageName;
    }

    public String getLabelName() {
        return labelName;
    }

    public void setLabelName(final String labelName) {
        this.labelName = labelName;
    }

    public synchronized static AppCache getObjectCache(Context context) {
        if (objectCache == null) {
            // Entries go under the cache dir in CoolerDownloads/obj/<package name>.
            objectCache = new FileCache(context, "obj");
        }
        return objectCache;
    }

    public synchronized static AppCache getFileCache(Context context) {
        if (fileCache == null) {
            // Same layout as the object cache, with base folder file.
            fileCache = new FileCache(context, "file");
        }
        return fileCache;
    }

}
