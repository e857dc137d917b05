/*
 * Declares what the payment presenter reads and writes on its screen. Each method hands back one
 * part of the screen, and the presenter sets its text, visibility and listeners through it. The
 * details list shows one DetailItem row for each cost line, and each row has a name and a value.
 */
package payment

import android.view.View
import android.widget.TextView
import bh.ButtonBinding
import bh.IconBinding
import bh.TextFieldBinding
import ch.RecyclerListBinding
import com.lanviren.taxi.newdriver.view.PaymentCostSummary
import com.lanviren.taxi.newdriver.view.PaymentFooter

/** The payment screen as its presenter sees it. */
interface DriverPaymentView {
    /** A row of the cost details. */
    interface DetailItem {
        fun name(): TextFieldBinding<TextView>
        fun value(): TextFieldBinding<TextView>
    }

    fun infoIconBinding(): IconBinding<View>
    fun infoTextBinding(): TextFieldBinding<TextView>
    fun totalTextBinding(): TextFieldBinding<TextView>
    fun tripCostBinding(): ButtonBinding<View>
    fun costSummaryBinding(): PaymentCostSummary
    fun discountBinding(): TextFieldBinding<TextView>
    /**
     * Rows are filled by index through show(count), and each row gets a label and a formatted
     * amount.
     */
    fun detailsListBinding(): RecyclerListBinding<out DetailItem>
    fun extraBinding(): ButtonBinding<View>
    fun confirmButtonBinding(): ButtonBinding<View>
    fun paidByCashButtonBinding(): ButtonBinding<View>
    fun paidByTerminalButtonBinding(): ButtonBinding<View>
    fun statusErrorBinding(): TextFieldBinding<TextView>
    fun footerBinding(): PaymentFooter
    fun showToast(text: String)
}
