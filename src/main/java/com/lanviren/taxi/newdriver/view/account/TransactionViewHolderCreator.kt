/*
 * Turns a TransactionType into a row holder of DriverTransactionHistoryActivity, inflating the
 * header or the transaction layout with that activity's inflater.
 */
package com.lanviren.taxi.newdriver.view.account

import android.view.LayoutInflater
import android.view.ViewGroup
import ah.EnumViewHolderFactory
import com.lanviren.taxi.driver.pinktaxiegypt.R
import pl.TransactionHistoryView.TransactionType

/** The credit history's rows: a month's header or a transaction. */
class TransactionViewHolderCreator(private val activity: DriverTransactionHistoryActivity) : EnumViewHolderFactory.Creator<TransactionType> {
    /**
     * The when covers every TransactionType, so a new kind won't compile here until it gets a
     * holder.
     */
    override fun create(parent: ViewGroup, kind: TransactionType) = when (kind) {
        TransactionType.HEADER -> DriverTransactionHistoryActivity.HeaderViewHolder(inflate(R.layout.transaction_history_header, parent))
        TransactionType.TRANSACTION -> DriverTransactionHistoryActivity.TransactionViewHolder(inflate(R.layout.transaction_history_item, parent))
    }

    /**
     * Passing false leaves attaching the row to the RecyclerView; parent only supplies the layout
     * params.
     */
    private fun inflate(layout: Int, parent: ViewGroup) = LayoutInflater.from(activity).inflate(layout, parent, false)
}
