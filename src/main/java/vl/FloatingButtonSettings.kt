package vl

import android.content.Context

/** Whether the app shows its floating button over other apps while the driver works; kept on the device. */
object FloatingButtonSettings {
    private const val PREFERENCES = "floating_button"
    private const val ENABLED = "enabled"

    fun isEnabled(context: Context) = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getBoolean(ENABLED, false)

    fun setEnabled(context: Context, enabled: Boolean) =
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().putBoolean(ENABLED, enabled).apply()
}
