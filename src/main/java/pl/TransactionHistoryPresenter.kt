/*
 * Builds the credit history list once, in onCreate, from the server's transactions. They are
 * sorted newest first and grouped by their date text formatted without the day of the month. A
 * flat list then holds each group's label followed by its transactions. A parallel list of row
 * kinds tells the list which holder each row needs, and the bind callback fills a holder from the
 * row at the same index.
 */
package pl

import android.text.format.DateFormat
import android.text.format.DateUtils
import com.lanviren.taxi.driver.DriverApp
import com.lanviren.taxi.driver.pinktaxiegypt.R
import com.lanviren.taxi.newdriver.view.account.DriverTransactionHistoryActivity
import ij.ActivityPresenter
import java.util.Date
import le.TextStyle.TextStyleKind
import pl.TransactionHistoryView.TransactionType
import server.DispatchServer

/** The driver's credit transactions, newest first under a header for each month; amounts styled by their sign. */
class TransactionHistoryPresenter(private val view: DriverTransactionHistoryActivity) : ActivityPresenter(view) {
    private val server = (view.application as DriverApp).dispatch.server

    override fun onCreate() {
        super.onCreate()
        val rows = mutableListOf<Any>()
        // groupBy keeps groups in first-seen order, so the months stay newest first.
        server.transactions.sortedByDescending { it.at }
            .groupBy { DateUtils.formatDateTime(view, it.at, DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_NO_MONTH_DAY) }
            .forEach { (month, transactions) ->
                rows.add(month)
                rows.addAll(transactions)
            }
        // The kinds are mapped from the same rows, so index i matches in both lists.
        view.historyList.show(rows.map { if (it is DispatchServer.Transaction) TransactionType.TRANSACTION else TransactionType.HEADER }) { holder, i ->
            when (val row = rows[i]) {
                is DispatchServer.Transaction -> (holder as TransactionHistoryView.TransactionItemHolder).apply {
                    category().setValue(row.category)
                    date().setValue(DateFormat.getMediumDateFormat(view).format(Date(row.at)))
                    operation().setValue(row.operation)
                    // Amounts are in hundredths: -2550 is passed to the format as -25.5.
                    amount().setValue(view.getString(R.string.TransactionHistory_Amount, row.amount / 100.0))
                    // Negative amounts take PRIMARY_DARK; zero and positive amounts take the
                    // static label style.
                    val kind = if (row.amount < 0) TextStyleKind.PRIMARY_DARK else TextStyleKind.StaticLabel
                    operation().setStyle(kind)
                    amount().setStyle(kind)
                    comment().setValue(row.comment)
                }
                else -> (holder as TransactionHistoryView.TransactionHeaderHolder).apply {
                    month().setValue(row as String)
                    currency().setValue(view.getString(R.string.currency))
                }
            }
        }
    }
}
