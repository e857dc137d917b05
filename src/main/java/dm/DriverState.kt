/*
 * Holds the main screen's state in plain fields, and apply pushes all of it onto the
 * DriverMainView's bindings. The presenter sets the fields, then calls apply. Sheet visibility
 * changes only when online or the controls' shown state actually changes, which two nullable
 * fields track. Texts, toggles and the map state are rewritten on every call, with units converted
 * for display.
 */
package dm

import android.app.Activity
import com.google.android.gms.maps.model.LatLng
import com.lanviren.taxi.driver.pinktaxiegypt.R
import di.MapModel.MapState
import dl.DriverMainView
import ij.ActivityModel
import oh.MapPresenter
import server.DispatchServer

/** The main screen's state: what the presenter last learnt from the server and the driver's own choices. */
class DriverState(private val view: DriverMainView, private val activity: Activity, val mapPresenter: MapPresenter) :
    ActivityModel() {
    var online = false
    var radiusKm = 0
    var radiusControlsShown = false
    var traffic = false
    var heatmap = false
    var showDrivers = false
    var drivers: List<LatLng> = emptyList()
    var totals = DispatchServer.Totals(0, 0, 0, 0, 0)
    var channels: List<String> = emptyList()
    var scheduledNew = 0
    var futureOrders = false
    var cooldown: DispatchServer.Cooldown? = null
    var cooldownLeftMillis = 0L
    var tripActive = false

    /** What the sheets were last placed for; a sheet moves only when that changes. */
    private var sheetsOnline: Boolean? = null
    /**
     * Both are null before the first apply, so that first call always places the sheets and the
     * controls.
     */
    private var controlsShown: Boolean? = null

    override fun apply() {
        view.getStatusSwitch().setState(online)
        if (sheetsOnline != online) {
            sheetsOnline = online
            view.getWorkingRadiusSheet().setVisible(online)
            view.getChannelsSheet().setVisible(!online)
            view.getTotalInfoSheet().setVisible(!online)
            // The map buttons and the scheduled holder are shown on every online change, in either
            // direction.
            view.getMapButtonsSheet().setVisible(true)
            view.getScheduledHolder().setVisible(true)
        }
        // The controls show only while online; radiusControlsShown alone, while offline, keeps
        // them hidden.
        val controls = online && radiusControlsShown
        if (controlsShown != controls) {
            controlsShown = controls
            view.getWorkingRadiusControlsSheet().setVisible(controls)
        }
        view.getWorkingRadiusHint().setValue(activity.getString(R.string.main_working_radius_hint, radiusKm))
        view.getWorkingRadiusText().setValue(activity.getString(R.string.main_working_radius, radiusKm))

        // For example, 5,400,000 ms is 90 minutes, passed to the format as 1 and 30.
        val minutes = totals.durationMillis / 60_000
        view.getTotalDuration().setValue(activity.getString(R.string.main_total_duration, minutes / 60, minutes % 60))
        view.getTotalRides().setValue(activity.getString(R.string.main_total_rides, totals.rides))
        view.getTotalDistance().setValue(activity.getString(R.string.main_total_distance, totals.distanceMeters / 1000.0))
        // Earned amounts are divided by 100 for display, so 12345 gives 123.45.
        view.getTotalEarned().setValue(activity.getString(R.string.main_total_earned, totals.earned / 100.0))
        view.getTotalEarnedWithFees().setValue(activity.getString(R.string.main_total_earned_with_fees, totals.earnedWithFees / 100.0))

        view.getChannelsCount().setValue(activity.getString(R.string.main_channels_count, channels.size))
        view.getChannelsList().setValue(channels.joinToString(", "))
        view.getScheduledNew().setValue(activity.getString(R.string.main_scheduled_new, scheduledNew))
        view.getFutureOrdersToggle().setState(futureOrders)

        view.getCooldownContainer().setVisible(cooldown != null)
        cooldown?.let {
            // Rounds up to whole seconds: 1 ms left shows as 0 and 1, 61,000 ms as 1 and 1, and
            // only 0 ms shows as 0 and 0.
            val seconds = (cooldownLeftMillis + 999) / 1000
            view.getCooldownTitle().setValue(it.title)
            view.getCooldownTime().setValue(activity.getString(R.string.main_cooldown_time, seconds / 60, seconds % 60))
        }
        view.getBackToTripButton().setVisible(tripActive)
        view.getToolbarProgress().setVisible(false)

        view.getTrafficButton().setState(traffic)
        view.getHeatmapButton().setState(heatmap)
        view.getShowDriversButton().setState(showDrivers)
        // The drivers reach the map only when showDrivers is on; otherwise null is passed, and no
        // points are set.
        view.applyMapUpdate(MapState(traffic, heatmap, if (showDrivers) drivers else null))
    }
}
