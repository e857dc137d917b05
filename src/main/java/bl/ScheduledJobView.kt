/*
 * Declares the scheduled-job screen's bindings and the presenter that drives them from the
 * server's scheduled jobs. The presenter looks its job up by the intent's id on every action and
 * redraw. onCreate wires sliders and buttons, then, if the job exists, starts the pickup
 * countdown, fills addresses and map and calls refresh. Refresh toggles controls by the job's
 * accepted flag and rewrites all text; a job no longer listed finishes the screen.
 */
package bl

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.text.format.DateFormat
import bh.ButtonBinding
import bh.IconBinding
import bh.TextFieldBinding
import com.google.android.gms.maps.model.LatLng
import com.lanviren.taxi.driver.DriverApp
import com.lanviren.taxi.driver.pinktaxiegypt.R
import com.lanviren.taxi.newdriver.view.DriverOnTheWayActivity
import com.lanviren.taxi.newdriver.view.DriverScheduledJobActivity
import di.MapModel.MapState
import dm.AvatarBinding
import ij.ActivityPresenter
import java.util.Date
import java.util.TimeZone
import le.ContainerView
import le.ValueView
import le.VisibleItem
import server.DispatchServer

/** A scheduled job as its presenter sees it; the vars are set by the screen's onCreate. */
interface ScheduledJobView {
    val callButtonView: ValueView
    val messageButtonView: ValueView
    val cancelButtonView: ValueView
    val acceptSliderView: ValueView
    val customerRatingView: VisibleItem
    val passengerInfoContainerView: ContainerView
    var passengerName: TextFieldBinding<*>
    var passengerAvatar: AvatarBinding
    var messageText: TextFieldBinding<*>
    var channelInfo: TextFieldBinding<*>
    var localTimeHint: TextFieldBinding<*>
    var date: TextFieldBinding<*>
    var cost: TextFieldBinding<*>
    var costType: TextFieldBinding<*>
    var customerName: TextFieldBinding<*>
    var customerRatingIcon: IconBinding<*>
    var timeLine: DriverScheduledJobActivity.TimeLineHolder
    var seeLaterButton: ButtonBinding<*>
    var startSlider: DriverScheduledJobActivity.StartSlider
    var priceMultiplier: TextFieldBinding<*>

    fun updateMapState(mapState: MapState)
    fun refreshAddresses()
    fun showMessage(message: String?)
    fun showError(error: String?)

    /**
     * The scheduled job [EXTRA_JOB_ID] from the server: a new one is accepted with its slider; an accepted one shows
     * its passenger, can be given back with cancel and begins its trip with the start slider. See later closes.
     */
    class ScheduledJobPresenter(private val view: DriverScheduledJobActivity) : ActivityPresenter(view) {
        private val server = (view.application as DriverApp).dispatch.server
        // Read from the EXTRA_JOB_ID extra, which the intent helper below sets.
        private val id = view.intent.getStringExtra(EXTRA_JOB_ID)

        /** The job's addresses, pickup first, as the address list shows them. */
        var addresses: List<DispatchServer.Address> = emptyList()
            private set

        // Searched anew on each call, so a job the server drops shows as null and the screen
        // finishes on the next refresh or onCreate.
        private fun job() = server.scheduledJobs().find { it.id == id }

        override fun onCreate() {
            super.onCreate()
            view.acceptSliderView.setValue(view.getString(R.string.ScheduledJob_Accept))
            view.acceptSliderView.setListener {
                // A refused accept shows the gone message; refresh runs in either case so the view
                // follows the server's state.
                if (!server.acceptScheduledJob(id!!)) view.showError(view.getString(R.string.NewJob_Gone))
                refresh()
            }
            view.startSlider.setValue(view.getString(R.string.ScheduledJob_Start))
            view.startSlider.setListener {
                // Only a started trip moves to the on-the-way screen and closes this one; a
                // refusal keeps the screen with an error.
                if (server.startScheduledJob(id!!)) {
                    view.startActivity(Intent(view, DriverOnTheWayActivity::class.java))
                    view.finish()
                } else view.showError(view.getString(R.string.ScheduledJob_CannotStart))
            }
            view.seeLaterButton.setValue(view.getString(R.string.ScheduledJob_SeeLater))
            view.seeLaterButton.setListener { view.finish() }
            view.cancelButtonView.setValue(view.getString(R.string.Trip_Cancel))
            view.cancelButtonView.setListener {
                // The released message shows whatever the server call does; refresh then redraws
                // from what the server now reports.
                server.releaseScheduledJob(id!!)
                view.showMessage(view.getString(R.string.ScheduledJob_Released))
                refresh()
            }
            view.callButtonView.setValue(view.getString(R.string.Trip_Call))
            // Both open the system app with the customer's phone in a tel: or smsto: URI; without
            // a job nothing opens.
            view.callButtonView.setListener { dial(Intent.ACTION_DIAL, "tel:") }
            view.messageButtonView.setValue(view.getString(R.string.Trip_Message))
            view.messageButtonView.setListener { dial(Intent.ACTION_SENDTO, "smsto:") }
            // The buttons are wired before this check, so a missing job finishes the screen after
            // they are set.
            val job = job() ?: return view.finish()
            view.timeLine.setVisible(true)
            // Time left to pickup, never below 0, against the span from booking to pickup; e.g.
            // booked 60 min before pickup with 15 min left gives 900000 and 3600000 ms.
            view.timeLine.view.runTimeline((job.pickupAt - System.currentTimeMillis()).coerceAtLeast(0), job.pickupAt - job.bookedAt)
            addresses = job.booking.addresses
            view.refreshAddresses()
            view.updateMapState(MapState(points = addresses.map { LatLng(it.latitude, it.longitude) }))
            refresh()
        }

        private fun dial(action: String, scheme: String) {
            job()?.let { view.startActivity(Intent(action, Uri.parse(scheme + it.booking.customerPhone))) }
        }

        private fun refresh() {
            val job = job() ?: return view.finish()
            val booking = job.booking
            // The accepted flag picks the state: accepted jobs show passenger info, cancel and
            // start; new ones show the accept slider.
            view.passengerInfoContainerView.setVisible(job.accepted)
            view.passengerName.setValue(booking.customerName)
            view.passengerAvatar.setValue(booking.customerName)
            view.cancelButton.setVisible(job.accepted)
            view.acceptSlider.setVisible(!job.accepted)
            view.startSlider.setVisible(job.accepted)
            view.messageText.setVisible(booking.message.isNotBlank())
            view.messageText.setValue(booking.message)
            view.channelInfo.setValue(booking.channel)
            // Names the device's default time zone id, the zone the date below is formatted in.
            view.localTimeHint.setValue(view.getString(R.string.ScheduledJob_LocalTime, TimeZone.getDefault().id))
            val at = Date(job.pickupAt)
            // Medium date then time, in the device's locale formats, joined by a space.
            view.date.setValue(DateFormat.getMediumDateFormat(view).format(at) + " " + DateFormat.getTimeFormat(view).format(at))
            // Cost shown over 100, as on the offer screen.
            view.cost.setValue(view.getString(R.string.NewJob_Cost, booking.cost / 100.0))
            view.costType.setValue(view.getString(when (booking.costType) {
                DispatchServer.CostType.FIXED -> R.string.NewJob_CostType_Fixed
                DispatchServer.CostType.ESTIMATED -> R.string.NewJob_CostType_Estimated
            }))
            view.customerName.setValue(booking.customerName)
            view.customerRatingView.setVisible(booking.customerRating != null)
            booking.customerRating?.let { view.customerRatingView.setValue(view.getString(R.string.NewJob_Rating, it)) }
            view.priceMultiplier.setVisible(booking.priceMultiplier != 1.0)
            view.priceMultiplier.setValue(view.getString(R.string.NewJob_PriceMultiplier, booking.priceMultiplier))
        }

        companion object {
            const val EXTRA_JOB_ID = "job"

            /**
             * Builds the intent that opens this screen for job id.
             */
            fun intent(activity: Activity, id: String) =
                Intent(activity, DriverScheduledJobActivity::class.java).putExtra(EXTRA_JOB_ID, id)
        }
    }
}
