package ij

import android.content.Context
import android.content.Intent
import com.lanviren.taxi.driver.DriverApp
import framework.Plugin
import processing.Processor
import status.AppState
import status.DriverState

/** A screen's presenter: its activity hands it the screen's lifecycle; its plugins live as long as it does. */
abstract class ActivityPresenter(context: Context) {
    private val app = context.applicationContext as DriverApp
    private val processor = Processor<ActivityPresenter, ActivityModel>(this)
    val plugins = mutableListOf<Plugin<ActivityPresenter, ActivityModel>>()

    /** The driver's status, as this presenter last learnt it. */
    val driverStateChange = StateChange(DriverState.OFFLINE)

    /** When the driver last touched the screen (uptime ms), 0 before the first touch. */
    var lastTouchAt = 0L

    fun appStateChange(): StateChange<AppState> = app.appState

    /** The screen's views exist: the plugins attach. */
    open fun onCreate() = plugins.forEach { it.onAttach(processor) }

    open fun onStart() {}

    open fun onStop() {}

    /** A screen this presenter started for a result has answered. */
    open fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {}

    /** The screen is gone: the plugins detach. */
    open fun onDestroy() = plugins.forEach { it.onDetach(processor) }
}
