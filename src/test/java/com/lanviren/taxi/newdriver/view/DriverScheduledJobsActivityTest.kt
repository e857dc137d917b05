/*
 * Checks the scheduled-jobs screens against the app's dispatch server. Each test first seeds the
 * server with one or more bookings, then builds activities with Robolectric, taps or slides their
 * views, and reads back both the screen text and the server state. The list screen groups jobs
 * under day headers and splits them into two tabs: the first holds new jobs and the second holds
 * accepted ones. A row leads to the single-job screen. On that screen one slider accepts the job,
 * cancel undoes the acceptance, and a second slider turns an accepted job into the active trip.
 */
package com.lanviren.taxi.newdriver.view

import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import bl.ScheduledJobView
import com.google.android.material.tabs.TabLayout
import com.lanviren.taxi.driver.DriverApp
import com.lanviren.taxi.driver.pinktaxiegypt.R
import com.lanviren.taxi.newdriver.widget.TimeLine
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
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

@RunWith(RobolectricTestRunner::class)
class DriverScheduledJobsActivityTest {
    /**
     * The Robolectric application, cast to DriverApp. The cast throws if the test application is
     * of another class.
     */
    private val app = RuntimeEnvironment.getApplication() as DriverApp
    /**
     * Every test seeds this server before building a screen, then asserts on what the screens
     * wrote back into it.
     */
    private val server = app.dispatch.server
    /**
     * One hour in milliseconds: 60 × 60 × 1000.
     */
    private val hour = 3_600_000L

    /**
     * Only the customer name varies between bookings. The other values are read back on the job
     * screen: 12000 shows as "120.00 EGP", 4.6 as the rating and 1.2 as "×1.2". The three
     * addresses are the pickup, one middle stop and the drop-off, and the list row counts them as
     * "2 stops".
     */
    private fun booking(name: String) = Booking(name, 4.6, 12000, CostType.FIXED, "Airport", 1.2, "Flight MS 777",
        listOf(Address("Tahrir Square, Downtown", 30.044, 31.235), Address("Zamalek, Cairo", 30.06, 31.22),
            Address("Cairo Airport, Terminal 3", 30.112, 31.400)), 3.0, "+20100000")

    /**
     * Turns each attached child of the list into one string: the header text for a day header, or
     * the four item fields joined with " | " for a job. Only rows the RecyclerView has laid out
     * are children, so callers read it right after setup or after a manual layout.
     */
    private fun rows(list: RecyclerView) = (0 until list.childCount).map { i ->
        val row = list.getChildAt(i)
        // A missing header view gives null here, so the elvis falls through to the item fields.
        // Every other row must then hold all four item views, or reading their text fails. For
        // this booking's addresses the item text comes out as "Tahrir Square | Downtown | 2 stops
        // | Cairo Airport".
        row.findViewById<TextView>(R.id.scheduled_jobs_header)?.text?.toString()
            ?: listOf(R.id.scheduled_jobs_item_pickup_line1, R.id.scheduled_jobs_item_pickup_line2, R.id.scheduled_jobs_dropoffs_count,
                R.id.scheduled_jobs_item_dropOff_line1).joinToString(" | ") { row.findViewById<TextView>(it).text }
    }

    /**
     * Simulates a full swipe: a press 5 px from the left edge, a move to the slider's right edge,
     * and a release there. All three events use time 0 and y = 5.
     */
    private fun slide(activity: DriverScheduledJobActivity, id: Int) {
        // A slider just shown is laid out at the next frame.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        val slider = activity.findViewById<View>(id)
        // The slider's width is 0 until it has been laid out, which is why the looper is idled
        // first.
        for ((action, x) in listOf(MotionEvent.ACTION_DOWN to 5f, MotionEvent.ACTION_MOVE to slider.width.toFloat(), MotionEvent.ACTION_UP to slider.width.toFloat())) {
            slider.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, 5f, 0))
        }
    }

    /**
     * Two jobs on different days must give four rows in this order: header, job, header, job.
     */
    @Test
    fun theListShowsTheJobsOfEachTabUnderTheirDays() {
        // Noon tomorrow and the day after, whatever the time of day now.
        val midnight = java.util.Calendar.getInstance().apply {
            set(java.util.Calendar.HOUR_OF_DAY, 0)
            set(java.util.Calendar.MINUTE, 0)
        }.timeInMillis
        // The jobs are added in the reverse of their time order, with the later one first.
        server.addScheduledJob("b", booking("Karim"), midnight + 60 * hour)
        server.addScheduledJob("a", booking("Mona"), midnight + 36 * hour)
        val main = Robolectric.buildActivity(DriverMainActivity::class.java).setup().get()
        // Tapping the scheduled container on the main screen only records the started intent. The
        // jobs screen below is built separately, without that intent.
        main.findViewById<View>(R.id.main_scheduled_container).performClick()
        assertEquals(DriverScheduledJobsActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)

        val jobs = Robolectric.buildActivity(DriverScheduledJobsActivity::class.java).setup().get()
        val list = jobs.findViewById<RecyclerView>(R.id.scheduled_jobs_recycler_view)
        val rows = rows(list)
        assertEquals(4, rows.size)
        assertEquals("Tahrir Square | Downtown | 2 stops | Cairo Airport", rows[1])
        // The two day headers must differ, so the jobs fall under separate days.
        assertTrue(rows[0] != rows[2])
        // The time left has the form "in N h MM min", with the minutes always two digits. The job
        // is 12 to 36 hours away, so N can have one or two digits, and \d+ allows both.
        assertTrue(list.getChildAt(1).findViewById<TextView>(R.id.scheduled_jobs_item_time_left).text.matches(Regex("in \\d+ h \\d\\d min")))
        assertFalse(jobs.findViewById<View>(R.id.scheduled_jobs_no_elements_text).visibility == View.VISIBLE)

        // Tab index 1 holds accepted jobs. Neither job is accepted, so the empty-state text
        // appears there.
        jobs.findViewById<TabLayout>(R.id.scheduled_jobs_tabs).getTabAt(1)!!.select()
        assertEquals(View.VISIBLE, jobs.findViewById<View>(R.id.scheduled_jobs_no_elements_text).visibility)
        assertEquals("No scheduled jobs", jobs.findViewById<TextView>(R.id.scheduled_jobs_no_elements_text).text.toString())
    }

    @Test
    fun acceptOnARowTakesTheJobAndTheRowMovesToAccepted() {
        // Two hours ahead, so the job is pending rather than due.
        server.addScheduledJob("a", booking("Mona"), System.currentTimeMillis() + 2 * hour)
        val jobs = Robolectric.buildActivity(DriverScheduledJobsActivity::class.java).setup().get()
        val list = jobs.findViewById<RecyclerView>(R.id.scheduled_jobs_recycler_view)
        // Child 0 is the day header, so child 1 is the only job row.
        list.getChildAt(1).findViewById<View>(R.id.scheduled_jobs_item_accept_button).performClick()
        assertTrue(server.scheduledJobs().single().accepted)
        // The job no longer counts as new once it is accepted.
        assertEquals(0, server.newScheduledJobs())
        // The first tab is now empty because its only job moved to the accepted tab.
        assertEquals(View.VISIBLE, jobs.findViewById<View>(R.id.scheduled_jobs_no_elements_text).visibility)
        jobs.findViewById<TabLayout>(R.id.scheduled_jobs_tabs).getTabAt(1)!!.select()
        // After the tab switch the list is measured (with unspecified specs) and laid out by hand,
        // so getChildAt(1) returns a row.
        list.measure(0, 0); list.layout(0, 0, 500, 1000)
        // Rows on the accepted tab hide the accept button.
        assertEquals(View.GONE, list.getChildAt(1).findViewById<View>(R.id.scheduled_jobs_item_accept_button).visibility)
        val main = Robolectric.buildActivity(DriverMainActivity::class.java).setup().get()
        // A freshly built main screen reads the new-job count from the server.
        assertEquals("Scheduled 0 new", main.findViewById<TextView>(R.id.main_scheduled_new).text.toString())
    }

    @Test
    fun theJobScreenShowsTheJobAndItsSlidersAcceptAndStartIt() {
        server.setOnline(true)
        server.addScheduledJob("a", booking("Mona Adel"), System.currentTimeMillis() + 2 * hour)
        val jobs = Robolectric.buildActivity(DriverScheduledJobsActivity::class.java).setup().get()
        // Tapping the job row starts the job screen. Its intent is passed on unchanged, so that
        // screen gets the same extras.
        jobs.findViewById<RecyclerView>(R.id.scheduled_jobs_recycler_view).getChildAt(1).performClick()
        val opened = shadowOf(jobs).nextStartedActivity
        val job = Robolectric.buildActivity(DriverScheduledJobActivity::class.java, opened).setup().get()
        fun text(id: Int) = job.findViewById<TextView>(id).text.toString()
        assertEquals("Mona Adel", text(R.id.driver_scheduled_job_customer_name))
        // The booking's cost of 12000 is shown divided by 100 with two decimals, followed by the
        // currency.
        assertEquals("120.00 EGP", text(R.id.driver_scheduled_job_cost))
        assertEquals("Fixed price", text(R.id.driver_scheduled_job_cost_type))
        assertEquals("Airport", text(R.id.driver_scheduled_job_channel_info))
        assertEquals("4.6", text(R.id.driver_scheduled_job_customer_rating))
        assertEquals("×1.2", text(R.id.driver_scheduled_job_price_multiplier))
        assertTrue(text(R.id.driver_scheduled_job_local_time_hint).startsWith("Times in local time"))
        // One row per address in the booking.
        assertEquals(3, job.findViewById<RecyclerView>(R.id.driver_scheduled_job_addresses).childCount)
        assertEquals(View.GONE, job.findViewById<View>(R.id.driver_offer_details_passenger_info_container).visibility)

        // Sliding accept marks the job as accepted on the server and reveals the start slider.
        slide(job, R.id.driver_scheduled_job_accept_button)
        assertTrue(server.scheduledJobs().single().accepted)
        assertEquals(View.VISIBLE, job.findViewById<View>(R.id.driver_scheduled_job_start_widget).visibility)
        // Cancel clears the acceptance, and the job stays scheduled.
        job.findViewById<View>(R.id.driver_offer_details_cancel_button).performClick()
        assertFalse(server.scheduledJobs().single().accepted)

        // The job must be accepted again before the start slider is used.
        slide(job, R.id.driver_scheduled_job_accept_button)
        slide(job, R.id.driver_scheduled_job_start_widget)
        // Starting the job makes it the server's active trip, removes it from the scheduled jobs,
        // opens the on-the-way screen and closes this one.
        assertEquals("Mona Adel", server.activeTrip!!.booking!!.customerName)
        assertTrue(server.scheduledJobs().isEmpty())
        assertEquals(DriverOnTheWayActivity::class.java.name, shadowOf(job).nextStartedActivity.component!!.className)
        assertTrue(job.isFinishing)
    }

    @Test
    fun aJobDueNowOpensWithTheLineEmptyAndItsSliderAcceptsIt() {
        // hour / 3 = 1,200,000 ms, so the job was due 20 minutes ago.
        server.addScheduledJob("a", booking("Mona"), System.currentTimeMillis() - hour / 3)
        // The screen is opened from the presenter's intent builder with job id "a". The main
        // activity is built but never set up, and serves only as the intent's context.
        val job = Robolectric.buildActivity(DriverScheduledJobActivity::class.java,
            ScheduledJobView.ScheduledJobPresenter.intent(Robolectric.buildActivity(DriverMainActivity::class.java).get(), "a")).setup().get()
        // A job whose time has already passed shows its time line at progress 0.
        assertEquals(0, job.findViewById<TimeLine>(R.id.driver_scheduled_job_time_line).progress)
        slide(job, R.id.driver_scheduled_job_accept_button)
        assertTrue(server.scheduledJobs().single().accepted)
    }

    @Test
    fun seeLaterClosesTheJob() {
        server.addScheduledJob("a", booking("Mona"), System.currentTimeMillis() + 2 * hour)
        val job = Robolectric.buildActivity(DriverScheduledJobActivity::class.java,
            ScheduledJobView.ScheduledJobPresenter.intent(Robolectric.buildActivity(DriverMainActivity::class.java).get(), "a")).setup().get()
        // "See later" closes the screen without starting a trip.
        job.findViewById<View>(R.id.driver_scheduled_job_see_later_button).performClick()
        assertTrue(job.isFinishing)
        assertNull(server.activeTrip)
    }
}
