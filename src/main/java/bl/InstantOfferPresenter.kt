/*
 * Drives the new-job screen from the dispatch server's current offer. onCreate wires the accept,
 * bid and arrival-time buttons, registers refresh as a server offer listener and, when an offer
 * exists, starts the countdown line and map. Refresh redraws every field from server.offer() and
 * reschedules itself for the offer's expiry; a null offer finishes the screen. Bid and arrival
 * time return through onActivityResult under BID and ARRIVAL_TIME. onDestroy drops both the
 * listener and the pending post, so no refresh runs on a finished screen.
 */
package bl

import android.app.Activity
import android.content.Intent
import android.os.Handler
import android.os.Looper
import com.google.android.gms.maps.model.LatLng
import com.lanviren.taxi.driver.DriverApp
import com.lanviren.taxi.driver.pinktaxiegypt.R
import com.lanviren.taxi.driver.view.DriverTimeSelectActivity
import com.lanviren.taxi.newdriver.view.DriverEnterAmountActivity
import com.lanviren.taxi.newdriver.view.DriverInstantOfferActivity
import com.lanviren.taxi.newdriver.view.DriverOnTheWayActivity
import di.MapModel.MapState
import enteramount.EnterAmountPresenter
import ij.ActivityPresenter
import server.DispatchServer
import timeselect.TimeSelectPresenter
import wh.ActivityLayouts

/**
 * The new-job offer: shows the server's open offer while its time runs; the driver takes it, bids on it or tells
 * the arrival time. The screen closes when the offer is taken or gone.
 */
class InstantOfferPresenter(private val view: DriverInstantOfferActivity) : ActivityPresenter(view) {
    private val server = (view.application as DriverApp).dispatch.server
    private val handler = Handler(Looper.getMainLooper())
    /**
     * One Runnable instance, so the same reference can be added to and removed from the server
     * listeners and the handler.
     */
    private val refresh = Runnable { refresh() }

    /** The offer's addresses, pickup first, as the address list shows them. */
    var addresses: List<DispatchServer.Address> = emptyList()
        private set

    override fun onCreate() {
        super.onCreate()
        view.getAcceptButton().setValue(view.getString(R.string.NewJob_Accept))
        view.getAcceptButton().setListener(::accept)
        view.getBidButton().setListener {
            view.startActivityForResult(Intent(view, DriverEnterAmountActivity::class.java), BID)
        }
        view.getEstimationTime().setListener {
            view.startActivityForResult(Intent(view, DriverTimeSelectActivity::class.java), ARRIVAL_TIME)
        }
        server.offerListeners += refresh
        val offer = server.offer()
        if (offer != null) {
            view.getAcceptTimeLine().setVisible(true)
            // The first argument is the time left, e.g. 30000 when the offer expires 30 s from
            // now; the second is server.offerTimeMillis.
            view.getAcceptTimeLine().view.runTimeline(offer.expiresAt - System.currentTimeMillis(), server.offerTimeMillis)
            addresses = offer.booking.addresses
            view.clearAddresses()
            view.showOffer(MapState(points = addresses.map { LatLng(it.latitude, it.longitude) }))
        }
        // Runs even without an offer, so a missing offer finishes the screen here.
        refresh()
    }

    override fun onDestroy() {
        server.offerListeners -= refresh
        handler.removeCallbacks(refresh)
        super.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        val offer = server.offer()
        // A cancelled picker, missing extras or an offer gone meanwhile sends nothing; the result
        // goes to the offer the server holds now.
        if (resultCode != Activity.RESULT_OK || data == null || offer == null) return
        when (requestCode) {
            BID -> server.bid(offer.id, data.getLongExtra(EnterAmountPresenter.EXTRA_AMOUNT, 0))
            ARRIVAL_TIME -> server.setArrivalTime(offer.id, data.getIntExtra(TimeSelectPresenter.EXTRA_MINUTES, 0))
        }
        refresh()
    }

    private fun accept() {
        val offer = server.offer()
        // The screen finishes either way; a refusal or missing offer only shows the gone message
        // first.
        if (offer != null && server.acceptOffer(offer.id)) view.startActivity(Intent(view, DriverOnTheWayActivity::class.java))
        else ActivityLayouts.showMessage(view, view.getString(R.string.NewJob_Gone))
        view.finish()
    }

    /** Shows the offer as the server keeps it, and again when its time is up; a gone offer closes the screen. */
    private fun refresh() {
        // Cancels the pending post first, so each call leaves at most one scheduled refresh.
        handler.removeCallbacks(refresh)
        val offer = server.offer() ?: return view.finish()
        val booking = offer.booking
        view.getCustomerName().setValue(booking.customerName)
        view.getCustomerRating().setVisible(booking.customerRating != null)
        booking.customerRating?.let { view.getCustomerRating().setValue(view.getString(R.string.NewJob_Rating, it)) }
        // Cost is divided by 100 for display, e.g. 1250 is formatted as 12.5.
        view.getCost().setValue(view.getString(R.string.NewJob_Cost, booking.cost / 100.0))
        view.getCostType().setValue(view.getString(when (booking.costType) {
            DispatchServer.CostType.FIXED -> R.string.NewJob_CostType_Fixed
            DispatchServer.CostType.ESTIMATED -> R.string.NewJob_CostType_Estimated
        }))
        view.getChannelName().setValue(booking.channel)
        // Shown only when the multiplier differs from 1.0; the text is set either way.
        view.getPriceMultiplier().setVisible(booking.priceMultiplier != 1.0)
        view.getPriceMultiplier().setValue(view.getString(R.string.NewJob_PriceMultiplier, booking.priceMultiplier))
        view.getOutsideRadiusText().setVisible(offer.outsideRadius)
        view.getOutsideRadiusText().setValue(
            view.getString(R.string.NewJob_OutsideRadius, booking.pickupDistanceKm, server.workingRadiusKm))
        view.getMessageText().setVisible(booking.message.isNotBlank())
        view.getMessageText().setValue(booking.message)
        // A sent bid shows its amount, also over 100; otherwise the plain bid label.
        view.getBidButton().setValue(offer.bid?.let { view.getString(R.string.NewJob_BidSent, it / 100.0) }
            ?: view.getString(R.string.NewJob_Bid))
        view.getEstimationTime().setValue(offer.arrivalMinutes?.let { view.getString(R.string.NewJob_ArrivalTimeSent, it) }
            ?: view.getString(R.string.NewJob_ArrivalTime))
        // Redraws at the offer's expiry time, which finishes the screen if the server has no offer
        // then.
        handler.postDelayed(refresh, offer.expiresAt - System.currentTimeMillis())
    }

    companion object {
        const val BID = 1
        const val ARRIVAL_TIME = 2
    }
}
