/*
 * Runs the credit screen. onCreate labels the add-credit button and the summary buttons and points
 * each one at its screen. onStart runs on every start, including returns from those screens. It
 * shows the balance and rebuilds the credit rows from the server's current values, so changes made
 * elsewhere appear.
 */
package uk

import android.content.Intent
import com.lanviren.taxi.driver.DriverApp
import com.lanviren.taxi.driver.pinktaxiegypt.R
import com.lanviren.taxi.driver.view.DriverPayoutActivity
import com.lanviren.taxi.newdriver.view.account.DriverCreditInfoActivity
import com.lanviren.taxi.newdriver.view.account.DriverTopUpCreditActivity
import com.lanviren.taxi.newdriver.view.account.DriverTransactionHistoryActivity
import com.lanviren.taxi.newdriver.view.account.transfer.DriverRecipientSearchActivity
import ij.ActivityPresenter

/** The driver's credit: the balance and credit rows the server holds; add credit opens the top-up, send credit the search, payout details their form. */
class CreditInfoPresenter(private val view: DriverCreditInfoActivity) : ActivityPresenter(view) {
    private val server = (view.application as DriverApp).dispatch.server

    override fun onCreate() {
        super.onCreate()
        view.addCreditButton.setValue(view.getString(R.string.CreditInfo_AddCredit))
        view.addCreditButton.setListener { view.startActivity(Intent(view, DriverTopUpCreditActivity::class.java)) }
        view.summary.historyButton.setValue(view.getString(R.string.TransactionHistory_Title))
        view.summary.historyButton.setListener { view.startActivity(Intent(view, DriverTransactionHistoryActivity::class.java)) }
        view.summary.sendButton.setValue(view.getString(R.string.RecipientSearch_Title))
        view.summary.sendButton.setListener { view.startActivity(Intent(view, DriverRecipientSearchActivity::class.java)) }
        view.summary.payoutButton.setValue(view.getString(R.string.Payout_Title))
        view.summary.payoutButton.setListener { view.startActivity(Intent(view, DriverPayoutActivity::class.java)) }
    }

    /** Again at each start, so a top-up shows on return. */
    override fun onStart() {
        // balance is in hundredths, so 4599 is passed as 45.99 to the cost format.
        view.summary.balance.setValue(view.getString(R.string.NewJob_Cost, server.balance / 100.0))
        // toList takes a copy, so the row binder indexes a list that nothing else holds while the
        // rows bind.
        val rows = server.creditRows.toList()
        view.items.show(rows.size) { row, i ->
            row.name().setValue(rows[i].name)
            // A null formatted text becomes empty, so a row without a notification shows nothing.
            row.notification.setValue(view.formatText(rows[i].notification).orEmpty())
        }
    }
}
