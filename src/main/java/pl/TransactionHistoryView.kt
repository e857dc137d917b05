package pl

import android.widget.TextView
import bh.StyledTextRef
import bh.TextFieldBinding
import ch.HistoryListView

/** The driver's credit history as its presenter sees it. */
interface TransactionHistoryView {
    val historyList: HistoryListView<TransactionType>

    /** The list's row kinds: a month's header, a transaction. */
    enum class TransactionType { HEADER, TRANSACTION }

    interface TransactionHeaderHolder {
        fun month(): TextFieldBinding<TextView>
        fun currency(): TextFieldBinding<TextView>
    }

    interface TransactionItemHolder {
        fun category(): TextFieldBinding<TextView>
        fun date(): TextFieldBinding<TextView>
        fun operation(): StyledTextRef<TextView>
        fun amount(): StyledTextRef<TextView>
        fun comment(): TextFieldBinding<TextView>
    }
}
