package uk

import android.widget.TextView
import bh.ButtonBinding
import bh.TextFieldBinding
import ch.RecyclerListView
import com.lanviren.taxi.newdriver.view.account.CreditSummaryBinding

/** The driver's credit as its presenter sees it. */
interface CreditInfoView {
    val summary: CreditSummaryBinding
    val addCreditButton: ButtonBinding<TextView>
    val items: RecyclerListView<CreditInfoRowHolder>

    /** A server text as the screen shows it. */
    fun formatText(text: String?): String?

    interface CreditInfoRowHolder {
        fun name(): TextFieldBinding<TextView>
        val notification: TextFieldBinding<TextView>
    }
}
