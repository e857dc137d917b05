/*
 * Robolectric tests for the payment flow after a trip: the payment screen, the amount-entry screen
 * it opens for an extra cost, and the payment status screen. finishedTrip runs the shared server
 * through tariff, booking, acceptance, arrival, boarding, driving and finishing, in that order.
 * Screens are built only after that, so they read a finished trip. Payment answers are then fed
 * through server.answerPayment, and each test checks how the screens react to the server's state.
 */
package com.lanviren.taxi.newdriver.view

import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lanviren.taxi.driver.DriverApp
import com.lanviren.taxi.driver.pinktaxiegypt.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import server.DispatchServer
import server.DispatchServer.Address
import server.DispatchServer.Booking
import server.DispatchServer.PaymentMethod
import server.DispatchServer.PaymentStatus

@RunWith(RobolectricTestRunner::class)
class DriverPaymentActivityTest {
    private val app = RuntimeEnvironment.getApplication() as DriverApp
    private val server = app.dispatch.server

    /** A trip of 3 km for 25 EGP, with a 5 EGP airport charge and the client's discount, finished. */
    private fun finishedTrip() {
        // The tariff is replaced before booking so the trip is priced with this charge list; its
        // single Charge of 500 is the 5 EGP airport charge.
        server.tariff = DispatchServer.Tariff(1f, 1000, 500.0, 3000.0, 2000, 0, 0, 0,
            listOf(DispatchServer.Charge(500, 0.0, true)))
        server.setOnline(true)
        // The Discount values are in hundredths: 200 is the fixed 2 EGP and 100 is the 1 EGP cap
        // on the 10 % part.
        val offer = server.book(Booking("Mona Adel", 4.8, 3000, DispatchServer.CostType.ESTIMATED, "Airport", 1.0, "",
            listOf(Address("Tahrir Square", 30.044, 31.235)), 2.0, "", DispatchServer.Discount(200, 0.1, 100)))!!
        server.acceptOffer(offer.id)
        server.arrived()
        server.passengerOnBoard()
        server.drive(3000)
        // finishTrip takes the fare in hundredths: 2500 is 25 EGP.
        server.finishTrip(2500)
    }

    private fun paymentScreen(): DriverPaymentActivity {
        finishedTrip()
        return Robolectric.buildActivity(DriverPaymentActivity::class.java).setup().get()
    }

    /**
     * Declared on Activity so the same helpers read both the payment and the status screens.
     */
    private fun android.app.Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun android.app.Activity.shown(id: Int) = findViewById<View>(id).visibility == View.VISIBLE

    @Test
    fun thePaymentShowsTheTripsCostsAndAnExtraCostRaisesTheTotal() {
        val payment = paymentScreen()
        // 25 + 5 charged, less 2 fixed and 10 % of the rest capped at 1: 27 EGP.
        assertEquals("27.00 EGP", payment.text(R.id.driver_payment_total_text))
        assertEquals("25.00 EGP", payment.text(R.id.driver_payment_trip_cost))
        // The 3000 metres driven appear as "3.0 km".
        assertEquals("3.0 km · 0 min", payment.text(R.id.driver_payment_cost_summary))
        // 3 EGP is the fixed 2 plus the capped 1.
        assertEquals("Discount 3.00 EGP", payment.text(R.id.driver_payment_discount))
        val details = payment.findViewById<RecyclerView>(R.id.driver_payment_details_list)
        // One string per laid-out row, name and value joined by a space, expected in the order
        // trip, charges, discount.
        val rows = (0 until details.childCount).map {
            details.getChildAt(it).let { row ->
                row.findViewById<TextView>(R.id.driver_payment_item_name).text.toString() + " " +
                    row.findViewById<TextView>(R.id.driver_payment_item_value).text
            }
        }
        assertEquals(listOf("Trip 25.00 EGP", "Charges 5.00 EGP", "Discount 3.00 EGP"), rows)

        payment.findViewById<View>(R.id.driver_payment_extra).performClick()
        val asked = shadowOf(payment).nextStartedActivityForResult
        // The amount screen is built with the intent the payment screen asked to start, and "10"
        // is submitted with the IME done action.
        val enter = Robolectric.buildActivity(DriverEnterAmountActivity::class.java, asked.intent).setup().get()
        enter.findViewById<EditText>(R.id.driver_amount_edit).apply {
            setText("10")
            onEditorAction(EditorInfo.IME_ACTION_DONE)
        }
        // The entered screen's result code and intent are passed back to the payment screen by
        // hand.
        shadowOf(payment).receiveResult(asked.intent, shadowOf(enter).resultCode, shadowOf(enter).resultIntent)
        // The extra is stored in hundredths: 10 EGP becomes 1000. The total then rises from 27 to
        // 37 EGP.
        assertEquals(listOf(1000L), server.payment!!.extras)
        assertEquals("37.00 EGP", payment.text(R.id.driver_payment_total_text))
    }

    @Test
    fun eachPaymentButtonAsksTheServerAndWaitsForItsAnswer() {
        val payment = paymentScreen()
        // Each method must put the payment in PENDING, show the wait view and hide the buttons. An
        // ERROR answer must then bring the buttons back so the next method can be tried.
        for ((button, method) in listOf(R.id.driver_payment_paid_by_cash_button to PaymentMethod.CASH,
            R.id.driver_payment_paid_by_terminal_button to PaymentMethod.TERMINAL, R.id.driver_payment_confirm_button to PaymentMethod.CONFIRMED)) {
            payment.findViewById<View>(button).performClick()
            assertEquals(method, server.payment!!.method)
            assertEquals(PaymentStatus.PENDING, server.payment!!.status)
            assertTrue(payment.shown(R.id.driver_payment_status_wait))
            assertFalse(payment.shown(R.id.driver_payment_buttons))
            // The wait view's background is expected to be a plain ColorDrawable.
            assertTrue(payment.findViewById<View>(R.id.driver_payment_status_wait).background is ColorDrawable)

            server.answerPayment(PaymentStatus.ERROR)
            assertTrue(payment.shown(R.id.driver_payment_status_error))
            assertTrue(payment.shown(R.id.driver_payment_buttons))
        }
        payment.findViewById<View>(R.id.driver_payment_confirm_button).performClick()
        // Only a SUCCESS answer opens the status screen and finishes the payment screen.
        server.answerPayment(PaymentStatus.SUCCESS)
        assertEquals(DriverPaymentStatusActivity::class.java.name, shadowOf(payment).nextStartedActivity.component!!.className)
        assertTrue(payment.isFinishing)
    }

    @Test
    fun theStatusScreenShowsTheOutcomeAndTheRateButtonRatesThePassenger() {
        finishedTrip()
        // The payment is made and answered before the status screen is built, so it opens on the
        // final outcome.
        server.pay(PaymentMethod.CASH)
        server.answerPayment(PaymentStatus.SUCCESS)
        val status = Robolectric.buildActivity(DriverPaymentStatusActivity::class.java).setup().get()
        assertEquals("Payment status", status.supportActionBar!!.title)
        assertEquals("Mona Adel", status.text(R.id.driver_payment_status_name))
        assertEquals("MA", status.text(R.id.driver_payment_status_passenger_photo))
        assertEquals("Paid", status.text(R.id.driver_payment_status_status))
        // The image is checked by the resource it was created from: ic_success for a paid trip.
        assertEquals(R.drawable.ic_success, shadowOf(status.findViewById<ImageView>(R.id.driver_payment_status_image).drawable).createdFromResId)
        status.findViewById<View>(R.id.driver_payment_status_button_rate).performClick()
        // Rating the passenger stores 5 on the server's payment and closes the screen.
        assertEquals(5, server.payment!!.rating)
        assertTrue(status.isFinishing)
    }

    @Test
    fun anExpiredPaymentShowsTheErrorIconAndNoRating() {
        finishedTrip()
        server.pay(PaymentMethod.CONFIRMED)
        server.answerPayment(PaymentStatus.EXPIRED)
        val status = Robolectric.buildActivity(DriverPaymentStatusActivity::class.java).setup().get()
        assertEquals("The payment expired", status.text(R.id.driver_payment_status_status))
        assertEquals(R.drawable.ic_error_red, shadowOf(status.findViewById<ImageView>(R.id.driver_payment_status_image).drawable).createdFromResId)
        // After an expiry the rate button is INVISIBLE, not GONE, so it still takes up its space.
        assertEquals(View.INVISIBLE, status.findViewById<View>(R.id.driver_payment_status_button_rate).visibility)
    }
}
