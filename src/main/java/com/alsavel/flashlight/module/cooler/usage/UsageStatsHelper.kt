/*
 * Lists package names the system usage-stats service reports within a recent time window, using an
 * application context read once from AppBase.
 */
@file:JvmName("UsageStatsHelper")

package com.alsavel.flashlight.module.cooler.usage

import android.annotation.TargetApi
import android.app.usage.UsageStats
import android.app.usage.UsageStatsManager
import android.content.Context
import android.os.Build
import android.util.DisplayMetrics
import com.alsavel.flashlight.AppBase

// Usage statistics

private val appContext: Context = AppBase.getInstance().context
private val displayMetrics: DisplayMetrics = DisplayMetrics()

@TargetApi(Build.VERSION_CODES.M)
fun queryRecentPackages(time: Long = 1000L * 60 * 5): List<String>? {
    val usm = appContext.getSystemService(Context.USAGE_STATS_SERVICE) as UsageStatsManager
    val endTime = System.currentTimeMillis()
    // The default window is 1000 * 60 * 5 = 300000 ms, so beginTime is five minutes before now.
    val beginTime = endTime - time
    // A null result from the service is passed on to the caller as null.
    val usageStats: List<UsageStats>? = usm.queryUsageStats(UsageStatsManager.INTERVAL_BEST,
        beginTime, endTime)

    // Repeated package names are kept, not removed.
    return usageStats?.map { it.packageName }
}

/**
 * Uses the default five-minute window.
 */
@TargetApi(Build.VERSION_CODES.M)
fun getRecentPackages(): List<String>? =
    queryRecentPackages()
