/*
 * Drives DriverInstantOfferActivity as the main screen opens it when the in-app server books a
 * ride for an online driver. The tests check what the offer shows. A full slide accepts it, and
 * both the countdown running out and the server withdrawing the offer close it. The bid and the
 * arrival time chosen on other screens are sent for the offer once their results are handed back
 * with receiveResult.
 */
package com.lanviren.taxi.newdriver.view

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.maps.model.LatLng
import com.lanviren.taxi.driver.DriverApp
import com.lanviren.taxi.driver.pinktaxiegypt.R
import com.lanviren.taxi.driver.view.DriverTimeSelectActivity
import com.lanviren.taxi.newdriver.view.map.DriverMapFragment
import com.lanviren.taxi.newdriver.widget.TimeLine
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import server.DispatchServer
import server.DispatchServer.Address
import server.DispatchServer.Booking
import server.DispatchServer.CostType

@RunWith(RobolectricTestRunner::class)
class DriverInstantOfferActivityTest {
    private val app = RuntimeEnvironment.getApplication() as DriverApp
    private val server = app.dispatch.server

    /**
     * The fare is in piasters, 8550 for 85.50 EGP, and the default 7.5 km lies beyond the 5 km
     * working radius the offer reports.
     */
    private fun booking(rating: Double? = 4.8, multiplier: Double = 1.5, message: String = "Two bags", distanceKm: Double = 7.5) =
        Booking("Mona", rating, 8550, CostType.ESTIMATED, "Airport", multiplier, message,
            listOf(Address("Tahrir Square", 30.044, 31.235), Address("Cairo Airport", 30.112, 31.400)), distanceKm)

    /** The driver online on the main screen, a client's booking, and the offer screen that the main screen opens. */
    private fun offerScreen(booking: Booking = booking()): DriverInstantOfferActivity {
        // The driver has to be online: book returns null otherwise, as the last test shows.
        server.setOnline(true)
        val main = Robolectric.buildActivity(DriverMainActivity::class.java).setup().get()
        // A non-null result means the offer was made, and the main screen then starts the offer
        // screen for it.
        assertNotNull(server.book(booking))
        val opened = shadowOf(main).nextStartedActivity
        assertEquals(DriverInstantOfferActivity::class.java.name, opened.component!!.className)
        return Robolectric.buildActivity(DriverInstantOfferActivity::class.java, opened).setup().get()
    }

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun Activity.shown(id: Int) = findViewById<View>(id).visibility == View.VISIBLE

    private fun idle(duration: Duration) = shadowOf(Looper.getMainLooper()).idleFor(duration)

    @Test
    fun aBookingOpensTheOfferWithItsDetailsAndCountdown() {
        val offer = offerScreen()
        assertEquals("Mona", offer.text(R.id.driver_instant_offer_customer_name))
        assertEquals("4.8", offer.text(R.id.driver_instant_offer_customer_rating))
        assertEquals("85.50 EGP", offer.text(R.id.driver_instant_offer_cost))
        assertEquals("Estimated", offer.text(R.id.driver_instant_offer_cost_type))
        assertEquals("Airport", offer.text(R.id.driver_instant_offer_channel_name))
        assertEquals("×1.5", offer.text(R.id.driver_instant_offer_price_multiplier))
        // 7.5 km is measured against the default 5 km radius.
        assertEquals("Pickup 7.5 km away, outside your 5 km radius", offer.text(R.id.driver_instant_offer_outside_radius_text))
        assertEquals("Two bags", offer.text(R.id.driver_instant_offer_message_text))
        val addresses = offer.findViewById<RecyclerView>(R.id.driver_instant_offer_addresses)
        assertEquals(listOf("Tahrir Square", "Cairo Airport"), (0 until addresses.childCount).map { (addresses.getChildAt(it) as TextView).text.toString() })
        val map = (offer.supportFragmentManager.findFragmentById(R.id.map_fragment) as DriverMapFragment).map!!
        // There is one marker per address, in route order, with the camera on the pickup, the
        // first address.
        assertEquals(listOf(LatLng(30.044, 31.235), LatLng(30.112, 31.400)), map.markers.map { it.position })
        assertEquals(LatLng(30.044, 31.235), map.cameraPosition.target)

        val timeLine = offer.findViewById<TimeLine>(R.id.driver_instant_offer_accept_time_line)
        // The line runs for the offer's time left, a little less than the server's offer time once the screen is up.
        assertTrue(timeLine.max in server.offerTimeMillis - 1000..server.offerTimeMillis)
        // The countdown animation lasts exactly the line's maximum.
        assertEquals(timeLine.max.toLong(), timeLine.animator.duration)
    }

    @Test
    fun anOfferWithoutRatingSurgeOrMessageInsideTheRadiusHidesThoseRows() {
        // No rating, a multiplier of 1.0, a blank message and a pickup 2 km away, inside the 5 km
        // radius, each hide their row.
        val offer = offerScreen(booking(rating = null, multiplier = 1.0, message = " ", distanceKm = 2.0))
        assertFalse(offer.shown(R.id.driver_instant_offer_customer_rating_container))
        assertFalse(offer.shown(R.id.driver_instant_offer_price_multiplier))
        assertFalse(offer.shown(R.id.driver_instant_offer_outside_radius_text))
        assertFalse(offer.shown(R.id.driver_instant_offer_message_text))
    }

    @Test
    fun slidingAcceptTakesTheJobAndTheMainScreenShowsTheTrip() {
        val offer = offerScreen()
        val expander = offer.findViewById<View>(R.id.driver_instant_offer_touch_expander)
        val end = expander.width.toFloat()
        // The touch expander, over the slider and a little around it, hands the slide to the slider.
        for ((action, x) in listOf(MotionEvent.ACTION_DOWN to 5f, MotionEvent.ACTION_MOVE to end, MotionEvent.ACTION_UP to end)) {
            // Down near the start, a move to the expander's far edge and an up make a full slide.
            expander.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, 2f, 0))
        }
        // The trip takes the booking's 8550 fare, and the offer is gone.
        assertEquals(8550L, server.activeTrip!!.fare)
        assertNull(server.offer())
        assertTrue(offer.isFinishing)

        // A new main screen reads the active trip from the server.
        val main = Robolectric.buildActivity(DriverMainActivity::class.java).setup().get()
        assertTrue(main.shown(R.id.main_back_to_trip_button))
    }

    @Test
    fun aShortSlideTakesNothing() {
        val offer = offerScreen()
        val slider = offer.findViewById<View>(R.id.driver_instant_offer_accept_button)
        slider.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5f, 5f, 0))
        // A slide to half the width is released short of the end.
        slider.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, slider.width / 2f, 5f, 0))
        slider.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, slider.width / 2f, 5f, 0))
        assertNull(server.activeTrip)
        assertFalse(offer.isFinishing)
    }

    @Test
    fun theCountdownRunningOutClosesTheOffer() {
        // The server keeps time by the wall clock, which the test's looper does not move.
        server.offerTimeMillis = 1000
        val offer = offerScreen()
        assertFalse(offer.isFinishing)
        // The sleep moves the wall clock past the offer time, and idling then runs the looper's
        // countdown.
        Thread.sleep(server.offerTimeMillis)
        idle(Duration.ofMillis(server.offerTimeMillis))
        assertTrue(offer.isFinishing)
        assertNull(server.offer())
    }

    @Test
    fun theServerWithdrawingTheOfferClosesIt() {
        val offer = offerScreen()
        // The withdrawal finishes the offer at once, with no idling.
        server.withdrawOffer()
        assertTrue(offer.isFinishing)
        assertNull(server.offer())
    }

    @Test
    fun theBidEnteredIsSentForTheOffer() {
        val offer = offerScreen()
        offer.findViewById<View>(R.id.driver_instant_offer_bid_button).performClick()
        val asked = shadowOf(offer).nextStartedActivityForResult
        val enter = Robolectric.buildActivity(DriverEnterAmountActivity::class.java, asked.intent).setup().get()
        assertEquals("EGP", enter.text(R.id.drover_amount_currency))
        val amount = enter.findViewById<EditText>(R.id.driver_amount_edit)
        amount.setText("120.5")
        // Done on the keyboard submits the amount.
        amount.onEditorAction(EditorInfo.IME_ACTION_DONE)
        assertTrue(enter.isFinishing)
        shadowOf(offer).receiveResult(asked.intent, shadowOf(enter).resultCode, shadowOf(enter).resultIntent)
        // 120.5 EGP is sent as 12050 piasters.
        assertEquals(12050L, server.offer()!!.bid)
        assertEquals("Bid 120.50 EGP", offer.text(R.id.driver_instant_offer_bid_button))
    }

    @Test
    fun anEmptyAmountIsRefused() {
        // Built with no intent extras; done on an empty field is refused, and the screen stays
        // open.
        val enter = Robolectric.buildActivity(DriverEnterAmountActivity::class.java).setup().get()
        enter.findViewById<EditText>(R.id.driver_amount_edit).onEditorAction(EditorInfo.IME_ACTION_DONE)
        assertFalse(enter.isFinishing)
        assertEquals(enter.getString(R.string.EnterAmount_Invalid), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun theSlotChosenIsSentAsTheArrivalTime() {
        val offer = offerScreen()
        offer.findViewById<View>(R.id.driver_instant_offer_estimation_time).performClick()
        val asked = shadowOf(offer).nextStartedActivityForResult
        val select = Robolectric.buildActivity(DriverTimeSelectActivity::class.java, asked.intent).setup().get()
        val grid = select.findViewById<RecyclerView>(R.id.time_select_grid)
        // The cells are in the condensed font that the app ships.
        assertNotNull(ui.Typefaces.cache["fonts/RobotoCondensed-Light.ttf"])
        // The fourth cell holds 10 minutes.
        assertEquals("10", grid.getChildAt(3).findViewById<TextView>(R.id.grid_item_title).text.toString())
        grid.getChildAt(3).performClick()
        assertTrue(select.isFinishing)
        shadowOf(offer).receiveResult(asked.intent, shadowOf(select).resultCode, shadowOf(select).resultIntent)
        // The chosen slot's 10 minutes become the offer's arrival time.
        assertEquals(10, server.offer()!!.arrivalMinutes)
        assertEquals("Arrive in 10 min", offer.text(R.id.driver_instant_offer_estimation_time))
    }

    @Test
    fun theServerOffersOnlyToAFreeOnlineDriver() {
        // An offline driver gets no offer.
        assertNull(server.book(booking()))
        server.setOnline(true)
        // An online driver with a trip running still gets no offer.
        server.startTrip(1000, 500, 50)
        assertNull(server.book(booking()))
    }
}
