/*
 * Builds the past-trips list. The server's past trips are grouped by the date their trip ended,
 * and each group becomes a header string followed by its trips in one mixed row list. The list
 * binding then draws a header or a job row for each entry. Job rows are filled by showTrip and
 * open the order screen with the trip's index in the server's list; header rows get no click
 * action. The empty text shows only when there are no trips.
 */
package recentjobs

import android.content.Intent
import android.text.format.DateFormat
import android.text.format.DateUtils
import com.lanviren.taxi.driver.DriverApp
import com.lanviren.taxi.driver.pinktaxiegypt.R
import com.lanviren.taxi.newdriver.view.DriverRecentJobsActivity
import com.lanviren.taxi.newdriver.view.DriverRecentOrderActivity
import ij.ActivityPresenter
import il.RecentOrderPresenter
import java.util.Date
import recentjobs.RecentJobsView.ItemType
import server.DispatchServer
import yg.OnClickWrapper

/** The driver's finished and cancelled trips, newest first under a header for each day; a row opens its order. */
class RecentJobsPresenter(private val view: DriverRecentJobsActivity) : ActivityPresenter(view) {
    private val server = (view.application as DriverApp).dispatch.server

    override fun onCreate() {
        super.onCreate()
        val trips = server.pastTrips()
        view.noOrdersTextBinding().setValue(view.getString(R.string.RecentJobs_Empty))
        view.noOrdersTextBinding().setVisible(trips.isEmpty())
        val rows = mutableListOf<Any>()
        // groupBy keeps the order of first appearance, so days and the trips within them follow
        // the server's order, and trips ending on the same formatted date share one header.
        trips.groupBy { DateUtils.formatDateTime(view, it.endedAt, DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_SHOW_WEEKDAY) }
            .forEach { (day, dayTrips) ->
                rows.add(day)
                rows.addAll(dayTrips)
            }
        // The kinds list runs parallel to rows, so position i's kind matches rows[i]: a String
        // becomes HEADER and a Trip becomes JOB.
        view.jobsListBinding().show(rows.map { if (it is DispatchServer.Trip) ItemType.JOB else ItemType.HEADER }) { holder, i ->
            val trip = rows[i] as? DispatchServer.Trip
            if (trip == null) (holder as RecentJobsView.Header).headerBinding().setValue(rows[i] as String)
            else showTrip(holder as RecentJobsView.Job, trip)
            // Header rows get a null listener, which clears any listener a recycled job row left
            // on the same view.
            holder.itemView.setOnClickListener(trip?.let {
                OnClickWrapper {
                    // The extra is the trip's index in the server's list, not its row position,
                    // which the headers shift.
                    view.startActivity(Intent(view, DriverRecentOrderActivity::class.java)
                        .putExtra(RecentOrderPresenter.EXTRA_TRIP, trips.indexOf(it)))
                }
            })
        }
    }

    private fun showTrip(row: RecentJobsView.Job, trip: DispatchServer.Trip) {
        // A trip without a booking gives no addresses, so both address fields stay empty and the
        // drop-off container is hidden.
        val addresses = trip.booking?.addresses.orEmpty()
        val pickup = addresses.firstOrNull()?.text.orEmpty()
        // The drop-off is the last address after the pickup. For addresses A, B and C it is C, and
        // the stops count shows 2; with only A, drop(1) is empty and the drop-off stays blank.
        val dropOff = addresses.drop(1).lastOrNull()?.text.orEmpty()
        row.timeBinding().setValue(DateFormat.getTimeFormat(view).format(Date(trip.startedAt)))
        // "12 Main St, Old Town" splits into "12 Main St" and "Old Town"; with no ", " the first
        // line gets the whole text and the second is empty.
        row.pickupLine1Binding().setValue(pickup.substringBefore(", "))
        row.pickupLine2Binding().setValue(pickup.substringAfter(", ", ""))
        row.dropOffContainerBinding().setVisible(addresses.size > 1)
        row.dropOffLine1Binding().setValue(dropOff.substringBefore(", "))
        row.dropOffLine2Binding().setValue(dropOff.substringAfter(", ", ""))
        row.dropoffsCountBinding().setVisible(addresses.size > 2)
        row.dropoffsCountBinding().setValue(view.getString(R.string.ScheduledJobs_Stops, addresses.size - 1))
        // fare is in hundredths, so 1250 is passed as 12.5.
        row.costBinding().setValue(view.getString(R.string.NewJob_Cost, trip.fare / 100.0))
        row.distanceDurationBinding().setValue(
            view.getString(R.string.Payment_Summary, trip.distanceMeters / 1000.0, (trip.endedAt - trip.startedAt) / 60_000))
        row.status().setValue(view.getString(if (trip.cancelled) R.string.RecentJobs_Cancelled else R.string.RecentJobs_Finished))
    }
}
