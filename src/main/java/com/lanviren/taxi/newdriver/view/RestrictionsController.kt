package com.lanviren.taxi.newdriver.view

import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Build
import android.os.PowerManager
import android.provider.Settings
import com.lanviren.taxi.driver.pinktaxiegypt.R

/** What the host restricts of the app in the background, the host's settings for it, and the driver's "not again". */
class RestrictionsController(private val activity: Activity) {
    /** The names of the restrictions the host reports now. */
    fun restrictions(): List<String> {
        val power = activity.getSystemService(Context.POWER_SERVICE) as PowerManager
        val network = activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val tasks = activity.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        return listOfNotNull(
            R.string.BackgroundRestrictions_Battery.takeIf { !power.isIgnoringBatteryOptimizations(activity.packageName) },
            R.string.BackgroundRestrictions_Data.takeIf {
                network.restrictBackgroundStatus == ConnectivityManager.RESTRICT_BACKGROUND_STATUS_ENABLED
            },
            R.string.BackgroundRestrictions_Activity.takeIf { Build.VERSION.SDK_INT >= 28 && tasks.isBackgroundRestricted }
        ).map { activity.getString(it) }
    }

    /** Shown while the host restricts the app and the driver has not skipped it forevermore. */
    fun shouldShow() = !preferences().getBoolean(SKIPPED, false) && restrictions().isNotEmpty()

    fun skipForevermore() = preferences().edit().putBoolean(SKIPPED, true).apply()

    /** The host's settings of the app, where its restrictions are lifted. */
    fun openSettings() = activity.startActivity(
        Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.packageName, null)))

    private fun preferences() = activity.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)

    companion object {
        private const val PREFERENCES = "background_restrictions"
        private const val SKIPPED = "skipped"
    }
}
