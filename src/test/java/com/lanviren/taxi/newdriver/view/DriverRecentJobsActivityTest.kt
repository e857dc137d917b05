/*
 * Robolectric tests for the past-jobs list, the order detail it opens and the side-menu entry that
 * leads there. trips() leaves two records in the shared server: a finished, paid trip with an
 * extra and a tip, then a trip the client cancelled after arrival. The list is read with a header
 * row at index 0 and the newest trip first, so the cancelled trip is row 1 and the finished one
 * row 2. The detail screen is built either from the intent a row click starts or from an intent
 * carrying RecentOrderPresenter.EXTRA_TRIP.
 */
package com.lanviren.taxi.newdriver.view

import android.content.Intent
import android.view.View
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.maps.model.LatLng
import com.lanviren.taxi.driver.DriverApp
import com.lanviren.taxi.driver.pinktaxiegypt.R
import com.lanviren.taxi.newdriver.view.map.DriverMapFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import server.DispatchServer.Address
import server.DispatchServer.Booking
import server.DispatchServer.CostType
import server.DispatchServer.PaymentMethod
import server.DispatchServer.PaymentStatus

@RunWith(RobolectricTestRunner::class)
class DriverRecentJobsActivityTest {
    private val app = RuntimeEnvironment.getApplication() as DriverApp
    private val server = app.dispatch.server

    /**
     * Books a FIXED trip of 4000, accepts it and marks arrival, stopping there so the caller
     * decides whether it is finished or cancelled.
     */
    private fun takeTrip(name: String, multiplier: Double = 1.0) {
        server.setOnline(true)
        // The addresses contain ", " so the list rows can split them into two lines.
        val booking = Booking(name, 4.0, 4000, CostType.FIXED, "Airport", multiplier, "",
            listOf(Address("Tahrir Square, Downtown", 30.044, 31.235), Address("Cairo Airport, Terminal 3", 30.112, 31.4)), 1.0)
        server.acceptOffer(server.book(booking)!!.id)
        server.arrived()
    }

    /** A paid trip with an extra and a tip, then a trip the client cancelled after the driver arrived. */
    private fun trips() {
        takeTrip("Mona Adel", 1.5)
        server.passengerOnBoard()
        server.drive(3000)
        server.finishTrip(4000)
        // The 5 EGP extra is added after finishing and before paying.
        server.addExtra(500)
        server.pay(PaymentMethod.CASH)
        server.answerPayment(PaymentStatus.SUCCESS)
        // The tip is set directly on the paid payment, after the SUCCESS answer.
        server.payment!!.tip = 1000
        takeTrip("Karim Nabil")
        // Cancelled by the client while the driver is at the pickup.
        server.cancelTrip(byClient = true)
    }

    private fun jobsScreen() = Robolectric.buildActivity(DriverRecentJobsActivity::class.java).setup().get()

    @Test
    fun theListShowsTheFinishedAndCancelledTripsNewestFirst() {
        // A first screen is built before any trips exist to check the empty text; the list is then
        // read from a new instance.
        assertEquals(View.VISIBLE, jobsScreen().findViewById<View>(R.id.recent_jobs_no_orders_text).visibility)
        trips()
        val list = jobsScreen().findViewById<RecyclerView>(R.id.recent_jobs_recycler_view)
        // Three children: the header and the two trips.
        assertEquals(3, list.childCount)
        assertTrue(list.getChildAt(0).findViewById<TextView>(R.id.recent_jobs_header) != null)
        fun row(i: Int, id: Int) = list.getChildAt(i).findViewById<TextView>(id).text.toString()
        assertEquals("Cancelled", row(1, R.id.recent_jobs_item_status))
        assertEquals("Finished", row(2, R.id.recent_jobs_item_status))
        // The list shows the 4000 fare from finishTrip as 40.00 EGP; the 1.5 multiplier is not
        // applied to this figure.
        assertEquals("40.00 EGP", row(2, R.id.recent_jobs_item_cost))
        assertEquals("Tahrir Square", row(2, R.id.recent_jobs_item_pickup_line1))
        assertEquals("Terminal 3", row(2, R.id.recent_jobs_item_dropOff_line2))
        assertEquals("3.0 km · 0 min", row(2, R.id.recent_jobs_item_distance_duration))
    }

    @Test
    fun aRowOpensEverythingTheServerKeepsOfItsOrder() {
        trips()
        val jobs = jobsScreen()
        jobs.findViewById<RecyclerView>(R.id.recent_jobs_recycler_view).getChildAt(2).performClick()
        // The order screen is built with the very intent the row click started.
        val order = Robolectric.buildActivity(DriverRecentOrderActivity::class.java, shadowOf(jobs).nextStartedActivity).setup().get()
        fun text(id: Int) = order.findViewById<TextView>(id).text.toString()
        assertEquals("Mona Adel", text(R.id.driver_recent_job_passenger_name))
        assertEquals("MA", text(R.id.driver_recent_job_passenger_photo))
        assertEquals("Paid", text(R.id.driver_recent_job_payment_status))
        // 45.00 is the 40 fare plus the 5 extra; the 10 EGP tip is shown on its own line and not
        // added.
        assertEquals("45.00 EGP", text(R.id.driver_recent_job_total_cost))
        assertEquals("Tips 10.00 EGP", text(R.id.driver_recent_job_tips))
        assertEquals("Extras 5.00 EGP", text(R.id.driver_recent_job_extras))
        // The finished trip hides the cancellation-fee line with GONE.
        assertEquals(View.GONE, order.findViewById<View>(R.id.driver_recent_job_cancellation_fee).visibility)
        assertEquals("Airport", text(R.id.driver_recent_job_channel_name))
        // The booking's multiplier 1.5 is shown as "×1.5".
        assertEquals("×1.5", text(R.id.driver_recent_job_price_multiplier))
        assertEquals(2, order.findViewById<RecyclerView>(R.id.driver_recent_job_addresses).childCount)
        val fee = order.findViewById<RecyclerView>(R.id.driver_recent_job_fees_recycler).getChildAt(0)
        assertEquals("Commission", fee.findViewById<TextView>(R.id.info_row_widget_left_column).text.toString())
        assertEquals("4.00 EGP", fee.findViewById<TextView>(R.id.info_row_widget_right_column).text.toString())
        val map = (order.supportFragmentManager.findFragmentById(R.id.map_fragment) as DriverMapFragment).map!!
        // The first map marker sits at the pickup's coordinates.
        assertEquals(LatLng(30.044, 31.235), map.markers.first().position)

        val cancelled = Robolectric.buildActivity(DriverRecentOrderActivity::class.java,
            Intent().putExtra(il.RecentOrderPresenter.EXTRA_TRIP, 0)).setup().get()
        assertEquals("Cancellation fee 15.00 EGP", cancelled.findViewById<TextView>(R.id.driver_recent_job_cancellation_fee).text.toString())
        assertEquals("Cancelled", cancelled.findViewById<TextView>(R.id.driver_recent_job_payment_status).text.toString())
    }

    @Test
    fun theSideMenuOpensThePastJobs() {
        val main = Robolectric.buildActivity(DriverMainActivity::class.java).setup().get()
        val menu = main.findViewById<ListView>(R.id.side_menu)
        assertEquals("Past jobs", menu.adapter.getItem(1))
        // Clicks position 1 with id 1, the "Past jobs" entry checked just above.
        menu.performItemClick(null, 1, 1)
        assertEquals(DriverRecentJobsActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }
}
