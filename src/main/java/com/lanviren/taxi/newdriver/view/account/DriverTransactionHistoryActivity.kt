/*
 * Shows the driver's transaction history as one vertical list whose rows are typed by the
 * TransactionType enum. The list holds month and currency header rows and transaction rows. It is
 * built lazily on the first read of historyList, not when the activity is constructed.
 * TransactionViewHolderCreator, given this activity, supplies the holders. TransactionViewHolder
 * binds category, date and comment texts, plus two AmountTextView fields whose text style depends
 * on the requested style kind.
 */
package com.lanviren.taxi.newdriver.view.account

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import bh.StyledTextRef
import bh.TextFieldBinding
import ch.HistoryListView
import com.lanviren.taxi.driver.pinktaxiegypt.R
import ah.EnumViewHolderFactory
import ij.ActivityModel
import ij.ActivityPresenter
import le.TextStyle
import oh.BaseScreenActivity
import pb.ListAdapters
import pl.TransactionHistoryView
import wh.ActivityLayouts

class DriverTransactionHistoryActivity :
    BaseScreenActivity<ActivityPresenter, ActivityModel, ListAdapters.ListViewHolder<*>>(),
    TransactionHistoryView {
    private val historyListLazy = lazy {
        HistoryListView<TransactionHistoryView.TransactionType>(
            this, R.id.transaction_history_list,
            EnumViewHolderFactory(
                TransactionHistoryView.TransactionType.values(),
                TransactionViewHolderCreator(this)
            ),
            LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        )
    }
    override val historyList: HistoryListView<TransactionHistoryView.TransactionType> by historyListLazy

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Layout and title are skipped when the base onCreate has already left the activity
        // finishing.
        if (isFinishing()) return
        ActivityLayouts.setLayout(this, R.layout.transaction_history)
        titleBar().setTitle(getString(R.string.TransactionHistory_Title))
    }

    /**
     * Binds the month and currency texts of the sticky header layout. The two bindings are created
     * once per header holder and returned unchanged on every call.
     */
    class HeaderViewHolder(headerView: View) : RecyclerView.ViewHolder(headerView),
        TransactionHistoryView.TransactionHeaderHolder {
        private val monthBinding: TextFieldBinding<TextView> =
            TextFieldBinding<TextView>(
                headerView,
                R.id.transaction_history_sticky_header_month
            )
        override fun month(): TextFieldBinding<TextView> {
            return monthBinding
        }

        private val currencyBinding: TextFieldBinding<TextView> =
            TextFieldBinding<TextView>(
                headerView,
                R.id.transaction_history_sticky_header_currency
            )
        override fun currency(): TextFieldBinding<TextView> {
            return currencyBinding
        }
    }

    class TransactionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView),
        TransactionHistoryView.TransactionItemHolder {
        private val categoryBinding: TextFieldBinding<TextView> =
            TextFieldBinding<TextView>(itemView, R.id.transaction_history_item_title)
        override fun category(): TextFieldBinding<TextView> {
            return categoryBinding
        }

        private val dateBinding: TextFieldBinding<TextView> =
            TextFieldBinding<TextView>(itemView, R.id.transaction_history_item_date)
        override fun date(): TextFieldBinding<TextView> {
            return dateBinding
        }

        /**
         * Operation and amount use AmountTextView instead of a plain TextFieldBinding, so their
         * style follows the mapping in getStyleRes.
         */
        private val operationView: AmountTextView =
            AmountTextView(itemView, R.id.transaction_history_item_operation)
        override fun operation(): AmountTextView {
            return operationView
        }

        private val amountView: AmountTextView =
            AmountTextView(itemView, R.id.transaction_history_item_amount)
        override fun amount(): AmountTextView {
            return amountView
        }

        private val commentBinding: TextFieldBinding<TextView> =
            TextFieldBinding<TextView>(itemView, R.id.transaction_history_item_comment)
        override fun comment(): TextFieldBinding<TextView> {
            return commentBinding
        }
    }

    class AmountTextView(parent: View, id: Int) :
        StyledTextRef<TextView>(parent, id) {
        /**
         * Only PRIMARY_DARK gets the dark accent style. Every other kind falls to
         * style_text_primary_accent, including any kind later added to TextStyleKind; for example,
         * a non-dark kind yields the primary accent style.
         */
        override fun getStyleRes(style: TextStyle.TextStyleKind): Int = when (style) {
            TextStyle.TextStyleKind.PRIMARY_DARK -> R.style.style_text_primary_dark_accent
            else -> R.style.style_text_primary_accent
        }
    }

}
