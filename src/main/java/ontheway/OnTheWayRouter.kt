package ontheway

import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import app.fare.FareCalculator
import app.model.Currency
import app.registry.TaximeterReading
import com.lanviren.taxi.driver.DriverApp
import com.lanviren.taxi.driver.pinktaxiegypt.R
import com.lanviren.taxi.newdriver.view.DriverOnTheWayActivity
import com.lanviren.taxi.newdriver.view.DriverPaymentActivity
import ij.ActivityPresenter
import server.DispatchServer
import server.DispatchServer.TripStage

/**
 * The trip in progress: shows the server's trip each second, moves it through its stages at the swipe, and acts on
 * the passenger, the next job and the map. The screen closes when the trip ends or is cancelled.
 */
class OnTheWayRouter(private val view: DriverOnTheWayActivity) : ActivityPresenter(view) {
    private val dispatch = (view.application as DriverApp).dispatch
    private val server = dispatch.server
    private val handler = Handler(Looper.getMainLooper())
    private val tick = Runnable { refresh() }
    private val model = OnTheWayModel(view)

    /** The trip's addresses, pickup first, as the address list shows them. */
    var addresses: List<DispatchServer.Address> = emptyList()
        private set

    override fun onCreate() {
        super.onCreate()
        view.swipeButtonWidget()?.setListener(::advance)
        view.cancelButtonWidget()?.setListener {
            view.createDialogLauncher().confirm(view.getString(R.string.Trip_CancelQuestion)) {
                server.cancelTrip()
                refresh()
            }
        }
        view.cancelButtonLinkedWidget()?.setListener {
            view.createDialogLauncher().confirm(view.getString(R.string.Trip_CancelNextQuestion)) {
                server.nextJob = null
                refresh()
            }
        }
        view.callButtonWidget()?.setListener { call(model.booking) }
        view.messageButtonWidget()?.setListener { message(model.booking) }
        view.callButtonLinkedWidget()?.setListener { call(server.nextJob) }
        view.messageButtonLinkedWidget()?.setListener { message(server.nextJob) }
        view.passengerPhotoWidget()?.setListener { model.booking?.let { view.createAvatarViewer().show(it.customerName) } }
        view.sosButtonWidget()?.setValue(view.getString(R.string.main_sos))
        view.sosButtonWidget()?.setListener {
            val at = view.mapFragment?.mapPresenter?.myLocation()
            server.sos(at?.latitude, at?.longitude)
            view.showMessage(view.getString(R.string.main_sos_sent))
        }
        view.trafficButtonWidget()?.setListener {
            model.traffic = it
            model.apply()
        }
        view.navigateButtonWidget()?.setListener { model.showOnMap() }
        view.navigateButtonWidget()?.setVisible(true)
    }

    override fun onStart() = refresh()

    override fun onStop() = handler.removeCallbacks(tick)

    private fun call(booking: DispatchServer.Booking?) {
        booking?.let { view.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + it.customerPhone))) }
    }

    private fun message(booking: DispatchServer.Booking?) {
        booking?.let { view.startActivity(Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + it.customerPhone))) }
    }

    /** The swipe: arrived, then passenger on board, then the trip ends with the fare shown and goes to its payment. */
    private fun advance() {
        when (server.tripStage) {
            TripStage.TO_PICKUP -> server.arrived()
            TripStage.ARRIVED -> server.passengerOnBoard()
            TripStage.ON_BOARD -> {
                refresh()
                server.finishTrip(model.fare)
                view.startActivity(Intent(view, DriverPaymentActivity::class.java))
            }
        }
        refresh()
    }

    /** Shows the trip as the server keeps it, again each second; with no trip the screen closes. */
    private fun refresh() {
        handler.removeCallbacks(tick)
        val trip = server.activeTrip ?: return view.finish()
        val booking = trip.booking
        if (booking?.addresses != addresses) {
            addresses = booking?.addresses.orEmpty()
            view.refreshAddresses()
        }
        val now = System.currentTimeMillis()
        model.apply {
            this.booking = booking
            stage = server.tripStage
            pickupAt = server.pickupAt
            late = stage == TripStage.TO_PICKUP && (pickupAt ?: Long.MAX_VALUE) < now
            distanceMeters = if (stage == TripStage.ON_BOARD) server.drivenMeters else 0
            rideMillis = if (stage == TripStage.ON_BOARD) now - server.onBoardAt else 0
            taximeter = booking?.costType == DispatchServer.CostType.ESTIMATED
            fare = if (taximeter) taximeterFare(booking!!.priceMultiplier) else booking?.cost ?: trip.fare
            nextJob = server.nextJob
            apply()
        }
        handler.postDelayed(tick, 1000)
    }

    /** The fare for the distance and time ridden so far, by the server's tariff. */
    private fun taximeterFare(priceMultiplier: Double): Long {
        val tariff = server.tariff
        val reading = TaximeterReading(tariff.number, model.distanceMeters.toDouble(), 0.0, model.rideMillis, 0)
        return FareCalculator.calculatePrice(dispatch.route(), Currency.EGP, reading, false, priceMultiplier).fare.amount
    }
}
