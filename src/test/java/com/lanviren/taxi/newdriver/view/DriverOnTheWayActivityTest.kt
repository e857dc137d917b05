/*
 * Robolectric tests that drive the trip screen against the dispatch server held by the running
 * DriverApp. Each test first puts that shared server into a trip state and then builds the
 * activity, so the screen reads whatever state the helpers left. After that, each test checks
 * views and server fields after swipes, clicks or looper steps. tripScreen always runs the server
 * calls in the same order: go online, book, set an arrival time, accept. The swipe and
 * confirmDialog helpers stand in for a finger drag and a dialog confirmation.
 */
package com.lanviren.taxi.newdriver.view

import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.lanviren.taxi.driver.DriverApp
import com.lanviren.taxi.driver.pinktaxiegypt.R
import com.lanviren.taxi.newdriver.view.map.DriverMapFragment
import com.lanviren.taxi.newdriver.widget.SlideToActionView
import java.time.Duration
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
import org.robolectric.shadows.ShadowDialog
import server.DispatchServer.Address
import server.DispatchServer.Booking
import server.DispatchServer.CostType
import server.DispatchServer.TripStage

@RunWith(RobolectricTestRunner::class)
class DriverOnTheWayActivityTest {
    /**
     * The cast only succeeds when the test application is DriverApp; otherwise every test fails at
     * construction.
     */
    private val app = RuntimeEnvironment.getApplication() as DriverApp
    /**
     * One server per test instance, shared by the helpers and the activities built in that test.
     */
    private val server = app.dispatch.server

    /**
     * Defaults that later assertions rely on: "Mona Adel" gives the initials "MA", Tahrir Square
     * at latitude 30.044 is the first address the map centres on, "Two bags" is the message and
     * "+20100000" is the number dialled.
     */
    private fun booking(name: String = "Mona Adel", costType: CostType = CostType.ESTIMATED) =
        Booking(name, 4.8, 3000, costType, "Airport", 1.0, "Two bags",
            listOf(Address("Tahrir Square", 30.044, 31.235), Address("Cairo Airport", 30.112, 31.400)), 2.0, "+20100000")

    /** A booking taken, with the arrival time the driver gave, and its trip screen. */
    private fun tripScreen(booking: Booking = booking()): DriverOnTheWayActivity {
        // The server has to be online before book; book returns null otherwise or on refusal, and
        // the !! then fails the test right away.
        server.setOnline(true)
        val offer = server.book(booking)!!
        // The arrival time of 10 is recorded on the offer before acceptance, the same order the
        // offer screen would follow.
        server.setArrivalTime(offer.id, 10)
        server.acceptOffer(offer.id)
        return Robolectric.buildActivity(DriverOnTheWayActivity::class.java).setup().get()
    }

    private fun DriverOnTheWayActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * Only VISIBLE counts as shown; INVISIBLE and GONE both read as false.
     */
    private fun DriverOnTheWayActivity.shown(id: Int) = findViewById<View>(id).visibility == View.VISIBLE

    /**
     * Simulates a full drag: press at x=5, move to the slider's laid-out width, release there. It
     * depends on setup() having laid the view out so that width is non-zero.
     */
    private fun DriverOnTheWayActivity.swipe() {
        val slider = findViewById<View>(R.id.driver_on_the_way_swipe_button)
        for ((action, x) in listOf(MotionEvent.ACTION_DOWN to 5f, MotionEvent.ACTION_MOVE to slider.width.toFloat(), MotionEvent.ACTION_UP to slider.width.toFloat())) {
            // Every event uses time 0 and y=5; only the action and x change between the three.
            slider.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, 5f, 0))
        }
    }

    private fun confirmDialog() {
        // Runs pending main-thread work so the confirmation dialog exists before it is looked up;
        // the cast fails if the latest dialog is not an AlertDialog.
        shadowOf(Looper.getMainLooper()).idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Runs the work posted by the positive button so the server change and screen update are
        // visible to the next assertion.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun theTripOpensFromTheAcceptedOfferAndTheMainScreenAndShowsTheServersTrip() {
        server.setOnline(true)
        server.book(booking())
        val offer = Robolectric.buildActivity(DriverInstantOfferActivity::class.java).setup().get()
        // A slide to the end is the accept button's click.
        offer.findViewById<View>(R.id.driver_instant_offer_accept_button).performClick()
        assertEquals(DriverOnTheWayActivity::class.java.name, shadowOf(offer).nextStartedActivity.component!!.className)
        val main = Robolectric.buildActivity(DriverMainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.main_back_to_trip_button).performClick()
        assertEquals(DriverOnTheWayActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)

        // Clears the trip accepted through the offer screen so tripScreen can book and accept a
        // fresh one.
        server.cancelTrip()
        val trip = tripScreen()
        assertEquals("On the way to the client", trip.text(R.id.driver_on_the_way_status_text))
        assertEquals("Mona Adel", trip.text(R.id.driver_on_the_way_passenger_name))
        assertEquals("MA", trip.text(R.id.driver_on_the_way_passenger_photo))
        assertEquals("Two bags", trip.text(R.id.driver_on_the_way_passenger_message))
        assertTrue(trip.text(R.id.driver_on_the_way_pickup_time).startsWith("Pickup at "))
        val addresses = trip.findViewById<RecyclerView>(R.id.driver_on_the_way_addresses)
        assertEquals("Tahrir Square", (addresses.getChildAt(0) as TextView).text.toString())
        assertEquals(2, addresses.childCount)
        // With the default ESTIMATED cost type the taximeter block is expected to stay hidden.
        assertFalse(trip.shown(R.id.driver_on_the_way_taximeter_container))
        val map = (trip.supportFragmentManager.findFragmentById(R.id.map_fragment) as DriverMapFragment).map!!
        // The camera is expected on the first address's latitude, compared with a 1e-9 tolerance.
        assertEquals(30.044, map.cameraPosition.target.latitude, 1e-9)
    }

    @Test
    fun theSwipeMovesTheTripThroughItsStagesAndFinishingRecordsTheTaximeterFare() {
        val trip = tripScreen()
        assertEquals("Slide when you arrive", trip.findViewById<SlideToActionView>(R.id.driver_on_the_way_swipe_button).text)
        // Each swipe advances one stage: the first gives ARRIVED, the second ON_BOARD and the
        // third finishes the trip.
        trip.swipe()
        assertEquals(TripStage.ARRIVED, server.tripStage)
        assertEquals("Waiting for the client", trip.text(R.id.driver_on_the_way_status_text))
        assertFalse(trip.shown(R.id.driver_on_the_way_pickup_time_container))
        trip.swipe()
        assertEquals(TripStage.ON_BOARD, server.tripStage)
        assertFalse(trip.swipeButtonStyle!!.checked)
        assertEquals("Slide to finish the trip", trip.swipeButton!!.view.text)

        // 3000 metres driven; the existing fare comment counts this as 3 km.
        server.drive(3000)
        trip.swipe()
        // 10 EGP to start and 3 km at 5 EGP: 25 EGP.
        assertNull(server.activeTrip)
        // Amounts are kept in hundredths of EGP, so 2500 is the 25 EGP fare.
        assertEquals(2500L, server.totals(0).earnedWithFees)
        assertEquals(DriverPaymentActivity::class.java.name, shadowOf(trip).nextStartedActivity.component!!.className)
        assertTrue(trip.isFinishing)
    }

    @Test
    fun cancelAsksFirstAndTheButtonsActOnThePassengerAndTheMap() {
        val trip = tripScreen()
        // Call uses ACTION_DIAL with a tel: URI built from the booking's phone number; message
        // uses ACTION_SENDTO.
        trip.findViewById<View>(R.id.driver_on_the_way_call_button).performClick()
        val call = shadowOf(trip).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, call.action)
        assertEquals("tel:+20100000", call.dataString)
        trip.findViewById<View>(R.id.driver_on_the_way_message_button).performClick()
        assertEquals(Intent.ACTION_SENDTO, shadowOf(trip).nextStartedActivity.action)
        trip.findViewById<View>(R.id.sos_button).performClick()
        // One SOS press adds exactly one alert on the server.
        assertEquals(1, server.sosAlerts.size)

        val map = (trip.supportFragmentManager.findFragmentById(R.id.map_fragment) as DriverMapFragment).map!!
        trip.findViewById<View>(R.id.driver_on_the_way_traffic).performClick()
        assertTrue(map.isTrafficEnabled)
        val zoom = map.cameraPosition.zoom
        val zoomIn = trip.findViewById<View>(R.id.driver_on_the_way_zoomInButton)
        // The zoom buttons are pressed with raw down and up touch events rather than performClick.
        zoomIn.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0f, 0f, 0))
        zoomIn.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0f, 0f, 0))
        // Zoom is compared exactly: one press in adds 1.
        assertEquals(zoom + 1, map.cameraPosition.zoom)
        val zoomOut = trip.findViewById<View>(R.id.driver_on_the_way_zoomOutButton)
        zoomOut.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0f, 0f, 0))
        zoomOut.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0f, 0f, 0))
        // The zoom-out check runs only after the main looper has advanced one second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(zoom, map.cameraPosition.zoom)

        trip.findViewById<View>(R.id.driver_on_the_way_cancel_button).performClick()
        // A cancel click alone leaves the trip active; only the dialog's positive button removes
        // it.
        assertTrue(server.activeTrip != null)
        confirmDialog()
        assertNull(server.activeTrip)
        assertTrue(trip.isFinishing)
    }

    @Test
    fun theLinkedCardShowsTheNextJobTheServerHolds() {
        val trip = tripScreen()
        assertFalse(trip.shown(R.id.driver_on_the_way_passenger_info_container_linked))
        // The next job is set after the screen is built; the one-second looper advance is what
        // lets the linked card show it.
        server.nextJob = booking("Karim Nabil")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertTrue(trip.shown(R.id.driver_on_the_way_passenger_info_container_linked))
        assertEquals("Karim Nabil", trip.text(R.id.driver_on_the_way_passenger_name_linked))
        val waypoints = trip.findViewById<RecyclerView>(R.id.driver_on_the_way_addresses_linked)
        waypoints.measure(0, 0)
        // Laying the list out in a 500 by 500 box creates its rows before child 1 is read.
        waypoints.layout(0, 0, 500, 500)
        // Row 1 is the second address of the default booking.
        assertEquals("Cairo Airport", waypoints.getChildAt(1).findViewById<TextView>(R.id.driver_waypoint_address).text.toString())

        trip.findViewById<View>(R.id.driver_on_the_way_cancel_button_linked).performClick()
        confirmDialog()
        // Confirming the linked cancel clears the server's next job, and the linked card hides
        // again.
        assertNull(server.nextJob)
        assertFalse(trip.shown(R.id.driver_on_the_way_passenger_info_container_linked))
    }
}
