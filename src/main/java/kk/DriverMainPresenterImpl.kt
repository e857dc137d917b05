/*
 * Drives the driver's main screen. onCreate wires the controls: most call the server and then
 * refresh, some only change the DriverState model and apply it, and some open other screens.
 * refresh reads server and dispatch state back into the model and applies it, so the online
 * switch, radius and toggles show what the server reports rather than what was tapped. While the
 * server reports a cooldown, refresh reposts itself each second through the main-looper handler;
 * onStop cancels that tick and onStart restarts it. An offer listener added in onCreate and
 * removed in onDestroy opens the offer screen.
 */
package kk

import android.content.Intent
import android.os.Handler
import android.os.Looper
import com.google.android.gms.maps.model.LatLng
import com.lanviren.taxi.driver.DriverApp
import com.lanviren.taxi.driver.pinktaxiegypt.R
import com.lanviren.taxi.newdriver.view.DriverInstantOfferActivity
import com.lanviren.taxi.newdriver.view.DriverMainActivity
import com.lanviren.taxi.newdriver.view.DriverOnTheWayActivity
import com.lanviren.taxi.newdriver.view.DriverScheduledJobsActivity
import com.lanviren.taxi.newdriver.view.DriverRegistrationCompletedActivity
import com.lanviren.taxi.newdriver.view.TurnOnActivity
import screens.TurnOnPresenter
import com.lanviren.taxi.newdriver.view.DriverSelectChannelsActivity
import dm.DriverState
import ij.ActivityPresenter
import kj.DriverMainPresenter
import status.DriverState.OFFLINE
import yg.OnClickWrapper

/** The driver's main screen: its controls act at the dispatch server, and the screen shows what the server keeps. */
class DriverMainPresenterImpl(private val view: DriverMainActivity) : ActivityPresenter(view), DriverMainPresenter {
    private val app = view.application as DriverApp
    private val dispatch = app.dispatch
    private val server = dispatch.server
    /**
     * Created in onCreate, which BaseScreenActivity runs before the first onStart and its refresh.
     */
    private lateinit var model: DriverState
    private val handler = Handler(Looper.getMainLooper())
    /**
     * One Runnable instance is kept so that removeCallbacks can cancel the pending tick; it runs
     * on the main looper, where view work belongs.
     */
    private val tick = Runnable { refresh() }

    /** A new offer from the server opens the offer screen. */
    private val offerOpener = Runnable {
        // The offer is checked again when this runs, so a call with no pending offer opens
        // nothing.
        if (server.offer() != null) view.startActivity(Intent(view, DriverInstantOfferActivity::class.java))
    }

    init {
        // Added at construction, before any lifecycle call reaches the presenter.
        plugins += app.mainScreenPlugins
    }

    override fun onCreate() {
        super.onCreate()
        model = view.createDriverState()
        // A driver whose account is registered but not yet active is greeted first.
        if (!server.accountActive) view.startActivity(Intent(view, DriverRegistrationCompletedActivity::class.java))
        // Paired with the removal in onDestroy, so the listener does not outlive this screen.
        server.offerListeners += offerOpener
        view.createMenuState().apply()
        view.getStatusSwitch().setListener(::setOnline)
        // Showing the radius controls is screen-only state, so apply suffices and the server is
        // not called.
        view.getWorkingRadiusHint().setListener {
            model.radiusControlsShown = !model.radiusControlsShown
            model.apply()
        }
        // The server gets its current radius plus the step: 5 km becomes 6 with plus and 4 with
        // minus.
        view.getRadiusPlusButton().setListener { changeRadius(RADIUS_STEP_KM) }
        view.getRadiusMinusButton().setListener { changeRadius(-RADIUS_STEP_KM) }
        view.getTrafficButton().setListener {
            model.traffic = it
            model.apply()
        }
        view.getHeatmapButton().setListener {
            model.heatmap = it
            model.apply()
        }
        // Unlike traffic and heatmap, this goes through refresh, which also reloads the nearby
        // drivers from the server.
        view.getShowDriversButton().setListener {
            model.showDrivers = it
            refresh()
        }
        view.getFutureOrdersToggle().setListener {
            server.futureOrdersWhenOffline = it
            refresh()
        }
        view.getScheduledHolder().view.setOnClickListener(OnClickWrapper {
            view.startActivity(Intent(view, DriverScheduledJobsActivity::class.java))
        })
        view.getChannelsSheet().view.setOnClickListener(OnClickWrapper {
            view.startActivity(Intent(view, DriverSelectChannelsActivity::class.java))
        })
        view.getBackToTripButton().setListener { view.startActivity(Intent(view, DriverOnTheWayActivity::class.java)) }
        view.getSosButton().setValue(view.getString(R.string.main_sos))
        view.getSosButton().setListener {
            // The location may be null; the server then gets null coordinates, and the message
            // shows either way.
            val at = model.mapPresenter.myLocation()
            server.sos(at?.latitude, at?.longitude)
            view.showMessage(view.getString(R.string.main_sos_sent))
        }
    }

    /**
     * Each start refreshes, which also restarts the cooldown tick that onStop cancelled.
     */
    override fun onStart() = refresh()

    override fun onStop() = handler.removeCallbacks(tick)

    override fun onDestroy() {
        server.offerListeners -= offerOpener
        super.onDestroy()
    }

    override fun setOnline(online: Boolean) {
        // Going online needs the host's location: without it, the prompt to turn it on comes first.
        if (online && !TurnOnPresenter.locationOn(view)) {
            view.startActivity(Intent(view, TurnOnActivity::class.java))
            // Refresh so the switch falls back to the status the server still holds.
            refresh()
            return
        }
        // A refused change leaves the server's old status, which the refresh that follows shows on
        // the switch.
        if (!server.setOnline(online)) view.showMessage(view.getString(R.string.main_online_refused))
        refresh()
    }

    private fun changeRadius(deltaKm: Int) {
        server.setWorkingRadius(server.workingRadiusKm + deltaKm)
        refresh()
    }

    /** Reads the driver's state from the server and shows it; while a cooldown runs, again each second. */
    private fun refresh() {
        // Clears any pending tick first, so calls from controls and from the tick never leave two
        // timers running.
        handler.removeCallbacks(tick)
        val cooldown = server.cooldown()
        val state = dispatch.driverState()
        driverStateChange.set(state)
        model.apply {
            online = state != OFFLINE
            radiusKm = server.workingRadiusKm
            totals = dispatch.totalsToday()
            channels = server.activeChannels()
            scheduledNew = server.newScheduledJobs()
            futureOrders = server.futureOrdersWhenOffline
            this.cooldown = cooldown
            // Time left is recomputed on each tick: a cooldown ending 10 000 ms from now shows 10
            // 000, then about 9 000 a second later. It can go negative once passed, and it is 0
            // when there is no cooldown.
            cooldownLeftMillis = cooldown?.let { it.until - System.currentTimeMillis() } ?: 0
            tripActive = server.activeTrip != null
            drivers = server.nearbyDrivers.map { LatLng(it.first, it.second) }
            apply()
        }
        // Reposts only while a cooldown exists; once the server returns none, the ticking stops.
        if (cooldown != null) handler.postDelayed(tick, 1000)
    }

    companion object {
        const val RADIUS_STEP_KM = 1
    }
}
