/*
 * Checks the credit screens against the dispatch server's balance, credit rows and transaction
 * list. Money amounts are held in hundredths, so a top-up of "50" is stored as 5000 and shown as
 * "50.00 EGP". The top-up result is posted to the main looper, and the helper idles it between two
 * progress checks. Whether a card charge succeeds depends on the server's cardChargesPaid flag.
 * The history screen groups transactions under month headers and colours each amount by its sign.
 */
package com.lanviren.taxi.newdriver.view.account

import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lanviren.taxi.driver.DriverApp
import com.lanviren.taxi.driver.pinktaxiegypt.R
import com.lanviren.taxi.newdriver.view.DriverMainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import server.DispatchServer

@RunWith(RobolectricTestRunner::class)
class DriverCreditActivitiesTest {
    private val app = RuntimeEnvironment.getApplication() as DriverApp
    private val server = app.dispatch.server

    /**
     * Opens the top-up screen, enters the amount and taps add. The progress view must be visible
     * before the looper is idled and gone afterwards. The screen is returned so the caller can
     * check the outcome.
     */
    private fun topUp(amount: String): DriverTopUpCreditActivity {
        val topUp = Robolectric.buildActivity(DriverTopUpCreditActivity::class.java).setup().get()
        // The screen shows the payment method the server reports.
        assertEquals(server.paymentMethod, topUp.findViewById<TextView>(R.id.top_up_credit_payment_method_text).text.toString())
        topUp.findViewById<EditText>(R.id.top_up_credit_edit_amount).setText(amount)
        topUp.findViewById<View>(R.id.top_up_credit_add_credit_button).performClick()
        assertEquals(View.VISIBLE, topUp.findViewById<View>(R.id.top_up_credit_progress).visibility)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.GONE, topUp.findViewById<View>(R.id.top_up_credit_progress).visibility)
        return topUp
    }

    @Test
    fun creditInfoShowsTheBalanceAndRowsAndLeadsToTopUpAndHistory() {
        // Added before any screen is built, so the credit info list contains this row.
        server.creditRows += DispatchServer.CreditRow("Bonus credit", "Expires on 31 December")
        val main = Robolectric.buildActivity(DriverMainActivity::class.java).setup().get()
        val menu = main.findViewById<ListView>(R.id.side_menu)
        // Side menu position 2 is "Credit". The click passes no view, with position 2 and id 2.
        assertEquals("Credit", menu.adapter.getItem(2))
        menu.performItemClick(null, 2, 2)
        val info = Robolectric.buildActivity(DriverCreditInfoActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        // A zero balance shows as "0.00 EGP".
        assertEquals("0.00 EGP", info.findViewById<TextView>(R.id.credit_info_balance).text.toString())
        val row = info.findViewById<RecyclerView>(R.id.credit_info_items).getChildAt(0)
        assertEquals("Bonus credit", row.findViewById<TextView>(R.id.credit_info_item_name).text.toString())
        assertEquals("Expires on 31 December", row.findViewById<TextView>(R.id.credit_info_item_notification).text.toString())
        info.findViewById<View>(R.id.credit_info_add_credit).performClick()
        assertEquals(DriverTopUpCreditActivity::class.java.name, shadowOf(info).nextStartedActivity.component!!.className)
        info.findViewById<View>(R.id.credit_info_history).performClick()
        assertEquals(DriverTransactionHistoryActivity::class.java.name, shadowOf(info).nextStartedActivity.component!!.className)
    }

    @Test
    fun anUnpaidChargeShowsTheErrorAndLeavesTheBalance() {
        // Card charges are not paid here, so the top-up fails: the error shows, and neither the
        // balance nor the transactions change.
        val topUp = topUp("50")
        assertEquals(View.VISIBLE, topUp.findViewById<View>(R.id.top_up_credit_error).visibility)
        assertEquals(View.GONE, topUp.findViewById<View>(R.id.top_up_credit_success).visibility)
        assertEquals(0L, server.balance)
        assertTrue(server.transactions.isEmpty())
    }

    @Test
    fun aPaidChargeRaisesTheBalanceAndRecordsTheTopUp() {
        // Makes card charges succeed, so the top-up below goes through.
        server.cardChargesPaid = true
        val topUp = topUp("50")
        assertEquals("Credit added. Your balance is 50.00 EGP", topUp.findViewById<TextView>(R.id.top_up_credit_success).text.toString())
        assertEquals(View.GONE, topUp.findViewById<View>(R.id.top_up_credit_error).visibility)
        // "50" is stored as 5000 hundredths and recorded as a single transaction.
        assertEquals(5000L, server.balance)
        assertEquals(5000L, server.transactions.single().amount)
    }

    @Test
    fun theHistoryListsTransactionsUnderTheirMonthWithTheAmountStyledBySign() {
        // One day in milliseconds.
        val day = 86_400_000L
        // 40 days back always falls in an earlier month, since no month is longer than 31 days.
        // The history therefore shows two month groups, each with its own header.
        server.transactions += DispatchServer.Transaction(System.currentTimeMillis() - 40 * day, "Top-up", "Card payment", 5000, "Visa")
        server.transactions += DispatchServer.Transaction(System.currentTimeMillis(), "Commission", "Trip", -400, "Tahrir Square")
        val history = Robolectric.buildActivity(DriverTransactionHistoryActivity::class.java).setup().get()
        val list = history.findViewById<RecyclerView>(R.id.transaction_history_list)
        // The rows are header, newest transaction, header, older transaction, so the newest month
        // comes first.
        assertEquals(4, list.childCount)
        assertEquals("EGP", list.getChildAt(0).findViewById<TextView>(R.id.transaction_history_sticky_header_currency).text.toString())
        val newest = list.getChildAt(1)
        assertEquals("Commission", newest.findViewById<TextView>(R.id.transaction_history_item_title).text.toString())
        assertEquals("Tahrir Square", newest.findViewById<TextView>(R.id.transaction_history_item_comment).text.toString())
        val amount = newest.findViewById<TextView>(R.id.transaction_history_item_amount)
        // -400 shows as "-4.00" in primary_dark, and the +5000 top-up shows as "+50.00" in
        // primary_color.
        assertEquals("-4.00", amount.text.toString())
        assertEquals(history.getColor(R.color.primary_dark), amount.currentTextColor)
        val topUp = list.getChildAt(3).findViewById<TextView>(R.id.transaction_history_item_amount)
        assertEquals("+50.00", topUp.text.toString())
        assertEquals(history.getColor(R.color.primary_color), topUp.currentTextColor)
    }
}
