/*
 * Drives AddCreditCardActivity as the top-up screen opens it. The form formats and checks the
 * typed card, stores it at the in-app server on Add, fills its fields from the card scanner's
 * result and picks the country through SelectItemActivity. Results from the activities it starts
 * are fed back by hand with receiveResult. The server's answer arrives only when the main looper
 * is idled.
 */
package com.lanviren.taxi.driver.view

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.lanviren.taxi.driver.DriverApp
import com.lanviren.taxi.driver.pinktaxiegypt.R
import com.lanviren.taxi.newdriver.view.SelectItemActivity
import com.lanviren.taxi.newdriver.view.account.DriverTopUpCreditActivity
import io.card.payment.CardIOActivity
import io.card.payment.CreditCard
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import vd.SelectItemPresenter

@RunWith(RobolectricTestRunner::class)
class AddCreditCardActivityTest {
    private val app = RuntimeEnvironment.getApplication() as DriverApp
    private val server = app.dispatch.server

    /**
     * Clicking the payment method on the top-up screen yields the intent that starts the form, so
     * the form gets the same extras as when a driver opens it.
     */
    private fun form(): AddCreditCardActivity {
        val topUp = Robolectric.buildActivity(DriverTopUpCreditActivity::class.java).setup().get()
        topUp.findViewById<View>(R.id.top_up_credit_payment_method_text).performClick()
        return Robolectric.buildActivity(AddCreditCardActivity::class.java, shadowOf(topUp).nextStartedActivity).setup().get()
    }

    private fun Activity.edit(id: Int) = findViewById<EditText>(id)

    @Test
    fun theTypedCardIsCheckedAndAddStoresItAtTheServer() {
        val form = form()
        form.edit(R.id.add_card_number).setText("4111111111111111")
        // Digits are grouped by four as they are typed.
        assertEquals("4111 1111 1111 1111", form.edit(R.id.add_card_number).text.toString())
        form.edit(R.id.add_card_expire_date).setText("1239")
        // The slash is put in after the two month digits.
        assertEquals("12/39", form.edit(R.id.add_card_expire_date).text.toString())
        form.edit(R.id.add_card_cvv).setText("1")
        // Calling the focus listener with false stands in for leaving the field, and one digit is
        // too short for a CVV.
        form.edit(R.id.add_card_cvv).onFocusChangeListener.onFocusChange(form.edit(R.id.add_card_cvv), false)
        assertEquals(form.getString(R.string.AddCreditCard_Toast_CvvInvalid), ShadowToast.getTextOfLatestToast())
        // Add stays disabled while the CVV is invalid.
        assertFalse(form.findViewById<View>(R.id.add_card_add_button).isEnabled)
        form.edit(R.id.add_card_cvv).setText("123")
        form.edit(R.id.add_card_postal_code).setText("11511")
        form.edit(R.id.add_card_card_holder_name).setText("Ahmed Samir")
        assertTrue(form.findViewById<View>(R.id.add_card_add_button).isEnabled)

        form.findViewById<View>(R.id.add_card_add_button).performClick()
        // A progress dialog shows from the click until idling the looper runs the server's answer.
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        shadowOf(Looper.getMainLooper()).idle()
        // The server keeps only the last four digits and the expiry.
        assertEquals(listOf("•••• 1111 12/39"), server.cards)
        assertEquals("The card is added", form.findViewById<TextView>(R.id.add_card_message_success).text.toString())
        // The form can be edited again once the card is added.
        assertTrue(form.edit(R.id.add_card_number).isEnabled)
        form.findViewById<View>(R.id.add_card_skip_button).performClick()
        assertTrue(form.isFinishing)
    }

    @Test
    fun addReportsANumberThatFailsTheLuhnCheck() {
        val form = form()
        form.edit(R.id.add_card_number).setText("5204913786025114")
        form.edit(R.id.add_card_expire_date).setText("1239")
        form.edit(R.id.add_card_cvv).setText("123")
        form.edit(R.id.add_card_postal_code).setText("11511")
        // No holder name is typed here, yet Add is enabled, so the name does not hold the button
        // back. The Luhn check is made only when Add is clicked.
        assertTrue(form.findViewById<View>(R.id.add_card_add_button).isEnabled)
        form.findViewById<View>(R.id.add_card_add_button).performClick()
        assertEquals(form.getString(R.string.AddCreditCard_Toast_NumberInvalid), ShadowToast.getTextOfLatestToast())
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(server.cards.isEmpty())
    }

    @Test
    fun theScannersResultFillsTheCard() {
        val form = form()
        form.findViewById<View>(R.id.add_card_camera).performClick()
        val scan = shadowOf(form).nextStartedActivityForResult
        assertEquals(CardIOActivity::class.java.name, scan.intent.component!!.className)
        // The number, expiry month 11 and year 2031, CVV and postal code; the form shows the year
        // as two digits.
        val card = CreditCard("5555555555554444", 11, 2031, "987", "12345", null)
        // The card goes back under the extra key the card scanner uses for its result.
        shadowOf(form).receiveResult(scan.intent, Activity.RESULT_OK, Intent().putExtra("io.card.payment.scanResult", card))
        assertEquals("5555 5555 5555 4444", form.edit(R.id.add_card_number).text.toString())
        assertEquals("11/31", form.edit(R.id.add_card_expire_date).text.toString())
        assertEquals("987", form.edit(R.id.add_card_cvv).text.toString())
        assertEquals("12345", form.edit(R.id.add_card_postal_code).text.toString())
    }

    @Test
    fun theCountryButtonPicksTheCountryShown() {
        val form = form()
        assertEquals("Egypt", form.findViewById<TextView>(R.id.add_card_country_text).text.toString())
        form.findViewById<View>(R.id.add_card_country_button).performClick()
        val pick = shadowOf(form).nextStartedActivityForResult
        assertEquals(SelectItemActivity::class.java.name, pick.intent.component!!.className)
        // Index 1 of the country list that the form handed to the picker.
        shadowOf(form).receiveResult(pick.intent, Activity.RESULT_OK, Intent().putExtra(SelectItemPresenter.EXTRA_SELECTED, 1))
        assertEquals("Saudi Arabia", form.findViewById<TextView>(R.id.add_card_country_text).text.toString())
    }
}
