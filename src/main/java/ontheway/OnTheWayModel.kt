/*
 * Holds the trip data that the on-the-way presenter sets from the server, and apply writes it into
 * the screen's widgets: status, message, passenger, pickup time, taximeter, swipe button and, when
 * a next job exists, its linked panel. Every widget getter may return null, and the write is then
 * skipped. The map is the only part applied just on change: apply builds a MapState from traffic
 * and the stage's target points, and calls showOnMap only when that state differs from the last
 * one shown.
 */
package ontheway

import android.text.format.DateFormat
import com.google.android.gms.maps.model.LatLng
import com.lanviren.taxi.driver.pinktaxiegypt.R
import com.lanviren.taxi.newdriver.view.DriverOnTheWayActivity
import di.MapModel.MapState
import ij.ActivityModel
import java.util.Date
import le.TextStyle.TextStyleKind
import screens.DriverOnTheWayScreen
import server.DispatchServer.Booking
import server.DispatchServer.TripStage

/** The trip as the presenter last learnt it from the server; apply() shows it. */
class OnTheWayModel(private val view: DriverOnTheWayActivity) : ActivityModel() {
    var booking: Booking? = null
    /**
     * A fresh model starts heading to pickup.
     */
    var stage = TripStage.TO_PICKUP
    /**
     * Epoch milliseconds, shown only in the TO_PICKUP stage.
     */
    var pickupAt: Long? = null
    var late = false
    var distanceMeters = 0
    /**
     * rideMillis is in milliseconds, while fare and the booking cost are in hundredths, shown
     * divided by 100.
     */
    var rideMillis = 0L
    var fare = 0L

    /** The fare comes from the taximeter, not fixed by the booking. */
    var taximeter = false
    var traffic = false
    var nextJob: Booking? = null

    /** What the map last showed; it moves only when that changes. */
    private var mapState: MapState? = null

    override fun apply() {
        val message = booking?.message.orEmpty()
        view.statusWidget()?.setValue(view.getString(when (stage) {
            TripStage.TO_PICKUP -> R.string.Trip_Status_ToPickup
            TripStage.ARRIVED -> R.string.Trip_Status_Arrived
            TripStage.ON_BOARD -> R.string.Trip_Status_OnBoard
        }))
        view.messageContainerWidget()?.setVisible(message.isNotBlank())
        view.messageTextWidget()?.setValue(message)
        view.messageDotWidget()?.setVisible(message.isNotBlank())
        view.warningTextWidget()?.setVisible(late)
        view.warningTextWidget()?.setValue(view.getString(R.string.Trip_Late))
        showPassenger(booking, view.passengerNameWidget(), view.passengerMessageWidget(), view.passengerMessageDotWidget())
        booking?.let { view.passengerPhotoWidget()?.setValue(it.customerName) }
        booking?.let { view.passengerInfoPhotoWidget()?.setValue(it.customerName) }
        view.passengerInfoContainerWidget()?.setVisible(booking != null)
        view.callButtonWidget()?.setValue(view.getString(R.string.Trip_Call))
        view.messageButtonWidget()?.setValue(view.getString(R.string.Trip_Message))
        // The pickup time shows only while heading to pickup and only when a time is known.
        val pickup = pickupAt?.takeIf { stage == TripStage.TO_PICKUP }
        view.pickupTimeWidget()?.setVisible(pickup != null)
        pickup?.let { view.pickupTimeWidget()?.setValue(view.getString(R.string.Trip_PickupAt, DateFormat.getTimeFormat(view).format(Date(it)))) }
        view.addressContainerWidget()?.setVisible(!booking?.addresses.isNullOrEmpty())
        view.cancelButtonWidget()?.setValue(view.getString(R.string.Trip_Cancel))

        view.taximeterWidget()?.setVisible(stage == TripStage.ON_BOARD)
        view.distanceWidget()?.setValue(view.getString(R.string.Trip_Distance, distanceMeters / 1000.0))
        // A ride of 125 000 ms is 125 s, passed to the Trip_Time format as 2 minutes and 5
        // seconds.
        val seconds = rideMillis / 1000
        view.timeWidget()?.setValue(view.getString(R.string.Trip_Time, seconds / 60, seconds % 60))
        view.timeWidget()?.setStyle(TextStyleKind.InProgress)
        view.moneyWidget()?.setValue(view.getString(R.string.NewJob_Cost, fare / 100.0))
        // Red once the taximeter has passed the client's estimate.
        view.moneyWidget()?.setStyle(when {
            // Without the taximeter, the fixed fare uses StaticLabel. With it, a fare above the
            // booking cost, such as 12 000 against 10 000, uses NoValue, the error style.
            // Otherwise it uses InProgress.
            !taximeter -> TextStyleKind.StaticLabel
            booking != null && fare > booking!!.cost -> TextStyleKind.NoValue
            else -> TextStyleKind.InProgress
        })

        view.swipeButtonWidget()?.setValue(view.getString(when (stage) {
            TripStage.TO_PICKUP -> R.string.Trip_Swipe_Arrived
            TripStage.ARRIVED -> R.string.Trip_Swipe_OnBoard
            TripStage.ON_BOARD -> R.string.Trip_Swipe_Finish
        }))
        // True for the first two stages and false once on board.
        view.swipeButtonStyleWidget()?.setState(stage != TripStage.ON_BOARD)
        view.trafficButtonWidget()?.setState(traffic)

        // A local val lets the compiler treat the var nextJob as non-null inside the block below.
        val next = nextJob
        view.nextJobLabelLinkedWidget()?.setVisible(next != null)
        view.nextJobLabelLinkedWidget()?.setValue(view.getString(R.string.Trip_NextJob))
        view.passengerInfoContainerLinkedWidget()?.setVisible(next != null)
        view.addressContainerLinkedWidget()?.setVisible(next != null)
        view.cancelButtonLinkedWidget()?.setVisible(next != null)
        // The linked pickup time is hidden in every case.
        view.pickupTimeLinkedWidget()?.setVisible(false)
        // With no next job, its panel is hidden and its fields are not written.
        if (next != null) {
            showPassenger(next, view.passengerNameLinkedWidget(), view.passengerMessageLinkedWidget(), view.passengerMessageDotLinkedWidget())
            view.passengerInfoPhotoLinkedWidget()?.setValue(next.customerName)
            view.callButtonLinkedWidget()?.setValue(view.getString(R.string.Trip_Call))
            view.messageButtonLinkedWidget()?.setValue(view.getString(R.string.Trip_Message))
            view.cancelButtonLinkedWidget()?.setValue(view.getString(R.string.Trip_Cancel))
            view.waypointsWidget()?.show(next.addresses.size) { item, i ->
                (item as DriverOnTheWayScreen.WaypointItem).address.setValue(next.addresses[i].text)
            }
        }

        val state = MapState(traffic = traffic, points = target())
        // Compared with the last state sent, so apply can run often without moving the map each
        // time.
        if (state != mapState) showOnMap(state)
    }

    /** The map goes to where the driver is heading: the pickup, then the destination. */
    fun showOnMap(state: MapState = MapState(traffic = traffic, points = target())) {
        // Recorded before being sent, so the next apply compares against it; calling showOnMap
        // directly sends the state even when it is unchanged.
        mapState = state
        view.setMapTarget(state)
    }

    private fun target(): List<LatLng> {
        val addresses = booking?.addresses.orEmpty()
        // With addresses A, B and C, the map targets [A] before boarding and [B, C] on board; no
        // addresses give no points.
        val to = if (stage == TripStage.ON_BOARD) addresses.drop(1) else addresses.take(1)
        return to.map { LatLng(it.latitude, it.longitude) }
    }

    /**
     * Shared by the main and linked panels; a null booking gives an empty name and message and
     * hides the message and its dot.
     */
    private fun showPassenger(booking: Booking?, name: bh.TextFieldBinding<*>?, message: bh.TextFieldBinding<*>?, dot: bh.ContainerBinding<*>?) {
        name?.setValue(booking?.customerName.orEmpty())
        message?.setValue(booking?.message.orEmpty())
        message?.setVisible(!booking?.message.isNullOrBlank())
        dot?.setVisible(!booking?.message.isNullOrBlank())
    }
}
