/*
 * Checks the credit-transfer flow: searching for a recipient, sending credit, and the status
 * screen. The dispatch server holds the drivers, balances and transactions. A test contacts
 * provider answers the contact pick with a single phone number. Search results and other posted
 * work arrive only after the main looper is idled, whereas a transfer's effects are already
 * checked straight after the OK tap. The status screen is built without extras and shows the
 * outcome of the latest transfer, whether it succeeded or failed.
 */
package com.lanviren.taxi.newdriver.view.account.transfer

import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.MatrixCursor
import android.net.Uri
import android.os.Looper
import android.text.InputType
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lanviren.taxi.driver.DriverApp
import com.lanviren.taxi.driver.pinktaxiegypt.R
import com.lanviren.taxi.newdriver.view.account.DriverCreditInfoActivity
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

@RunWith(RobolectricTestRunner::class)
class CreditTransferTest {
    private val app = RuntimeEnvironment.getApplication() as DriverApp
    private val server = app.dispatch.server
    /**
     * Kept as an instance because the tests read karim.balance and karim.transactions after a
     * transfer, so the server must update this same object.
     */
    private val karim = DispatchServer.Driver("d1", "Karim Nabil", "+20 100 555 1234", "ABC 123")

    /** The contacts app's answer: one phone number. */
    class Contacts : ContentProvider() {
        override fun onCreate() = true
        override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?) =
            MatrixCursor(projection).apply { addRow(arrayOf("+20 100 555 1234")) }
        override fun getType(uri: Uri) = null
        override fun insert(uri: Uri, values: ContentValues?) = null
        override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0
    }

    /**
     * Runs the tasks posted to the main looper, which is where search results are delivered.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Registers two drivers, then reaches the search screen the way a user would: from credit info
     * through the send-credit button.
     */
    private fun search(): DriverRecipientSearchActivity {
        server.drivers += karim
        server.drivers += DispatchServer.Driver("d2", "Mona Adel", "+20 111 222 3333", "XYZ 987")
        val info = Robolectric.buildActivity(DriverCreditInfoActivity::class.java).setup().get()
        info.findViewById<View>(R.id.credit_info_send_credit).performClick()
        return Robolectric.buildActivity(DriverRecipientSearchActivity::class.java, shadowOf(info).nextStartedActivity).setup().get()
    }

    /**
     * Opens the send form directly for driver "d1", fills in the amount and notes, and taps OK.
     * Callers check the balances straight after, without idling the looper.
     */
    private fun sendForm(amount: String, notes: String): DriverSendCreditActivity {
        val send = Robolectric.buildActivity(DriverSendCreditActivity::class.java,
            Intent().putExtra(vk.SendCreditPresenter.EXTRA_RECIPIENT, "d1")).setup().get()
        send.findViewById<EditText>(R.id.credit_transfer_send_edit_amount).setText(amount)
        send.findViewById<EditText>(R.id.credit_transfer_send_edit_notes).setText(notes)
        send.findViewById<View>(R.id.credit_transfer_send_credit_ok).performClick()
        return send
    }

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun theSearchFindsDriversByTheTypeChosenAndAContactFillsTheQuery() {
        val screen = search()
        // Opens the search-type selector. Idling lets its list lay out before row 1, the phone
        // type, is tapped.
        screen.findViewById<View>(R.id.recipient_search_search_type_container).performClick()
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.recipient_search_search_type_selector).visibility)
        idle()
        screen.findViewById<RecyclerView>(R.id.recipient_search_search_types).getChildAt(1).performClick()
        val query = screen.findViewById<EditText>(R.id.recipient_search_query_edit)
        // The phone type switches the keyboard to phone input and changes the hint.
        assertEquals(InputType.TYPE_CLASS_PHONE, query.inputType)
        assertEquals("Phone number", screen.text(R.id.recipient_search_query_hint))

        query.setText("555")
        // Typing starts a search right away. Progress stays visible until the looper is idled.
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.recipient_search_request_progress).visibility)
        idle()
        assertEquals(View.GONE, screen.findViewById<View>(R.id.recipient_search_request_progress).visibility)
        // "555" occurs only in Karim's number, so exactly one driver is found.
        assertEquals("1 driver found", screen.text(R.id.recipient_search_result_hint))
        val row = screen.findViewById<RecyclerView>(R.id.recipient_search_recipients).getChildAt(0)
        assertEquals("Karim Nabil", row.findViewById<TextView>(R.id.name).text.toString())
        // A phone search with no digits: as when the type is switched after a name is typed.
        query.setText("youssef")
        idle()
        assertEquals("No driver matches", screen.text(R.id.recipient_search_result_hint))

        // Registers the test provider under the contacts authority, so the screen's query for the
        // picked contact reaches it.
        Robolectric.setupContentProvider(Contacts::class.java, "com.android.contacts")
        screen.findViewById<View>(R.id.recipient_search_contacts_button).performClick()
        val pick = shadowOf(screen).nextStartedActivityForResult
        assertEquals(Intent.ACTION_PICK, pick.intent.action)
        // Returns a contact data uri as the pick result. The screen looks up that contact and
        // copies its number into the query field.
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.parse("content://com.android.contacts/data/1")))
        assertEquals("+20 100 555 1234", query.text.toString())
    }

    @Test
    fun aResultOpensTheFormAndOkTransfersTheCreditWithItsNotes() {
        server.cardChargesPaid = true
        // With paid charges this raises the balance to 10,000 hundredths (100.00 EGP).
        server.topUp(10_000)
        val screen = search()
        // The search type is left at its default, which matches "Karim" against driver names.
        screen.findViewById<EditText>(R.id.recipient_search_query_edit).setText("Karim")
        idle()
        screen.findViewById<RecyclerView>(R.id.recipient_search_recipients).getChildAt(0).performClick()
        val opened = shadowOf(screen).nextStartedActivity
        // The result row passes the driver's id, not the name, to the send form.
        assertEquals("d1", opened.getStringExtra(vk.SendCreditPresenter.EXTRA_RECIPIENT))

        // 30 becomes 3000 hundredths, taken from the sender's 10,000 to leave 7000, and added to
        // Karim's balance.
        val send = sendForm("30", "For the fuel")
        assertEquals("Karim Nabil", send.text(R.id.credit_transfer_send_name))
        assertEquals(7_000L, server.balance)
        assertEquals(3_000L, karim.balance)
        assertEquals("For the fuel", server.transactions.last().comment)
        // The sender records the transfer as a negative amount with the notes as its comment, and
        // the recipient gets one transaction with the same comment.
        assertEquals(-3_000L, server.transactions.last().amount)
        assertEquals("For the fuel", karim.transactions.single().comment)
        assertEquals(DriverSendCreditStatusActivity::class.java.name, shadowOf(send).nextStartedActivity.component!!.className)
    }

    @Test
    fun theStatusShowsTheOutcomeAndBackWaitsForTheHandler() {
        server.drivers += karim
        server.cardChargesPaid = true
        // The balance starts at 5000. Sending 20 (2000) leaves 3000, which the failing transfer
        // below then leaves unchanged.
        server.topUp(5_000)
        sendForm("20", "")
        val sent = Robolectric.buildActivity(DriverSendCreditStatusActivity::class.java).setup().get()
        assertEquals("Credit sent", sent.text(R.id.credit_transfer_status_title_text))
        // Success is shown with the green title colour.
        assertEquals(sent.getColor(R.color.green), sent.findViewById<TextView>(R.id.credit_transfer_status_title_text).currentTextColor)
        assertEquals("20.00 EGP", sent.text(R.id.credit_transfer_status_amount))
        assertEquals("ABC 123", sent.text(R.id.credit_transfer_status_plate_number))
        // Back does not close the status screen.
        sent.onBackPressed()
        assertFalse(sent.isFinishing)

        // 500 becomes 50,000 hundredths, which is more than the 3000 balance, so the transfer
        // fails.
        sendForm("500", "")
        val failed = Robolectric.buildActivity(DriverSendCreditStatusActivity::class.java).setup().get()
        assertEquals("Credit not sent", failed.text(R.id.credit_transfer_status_title_text))
        assertEquals(failed.getColor(R.color.red), failed.findViewById<TextView>(R.id.credit_transfer_status_title_text).currentTextColor)
        // The error reports the balance at the moment of the failure, 3000 shown as 30.00 EGP.
        assertEquals("Not enough credit: the balance is 30.00 EGP", failed.text(R.id.credit_transfer_status_error_description))
        assertEquals(3_000L, server.balance)
        // "Try again" closes the status screen.
        failed.findViewById<View>(R.id.credit_transfer_status_try_again).performClick()
        assertTrue(failed.isFinishing)
    }
}
