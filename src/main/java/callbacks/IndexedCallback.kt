package callbacks

import androidx.recyclerview.widget.RecyclerView
import com.lanviren.taxi.newdriver.view.account.transfer.DriverRecipientSearchActivity
import contracts.RecipientSearchPresenter

/** What a tap on a list row does, by kind. */
class IndexedCallback(private val kind: Int, private val row: RecyclerView.ViewHolder) : () -> Unit {
    override fun invoke() {
        when (kind) {
            // A recipient found: credit is sent to that driver.
            17 -> ((row.itemView.context as DriverRecipientSearchActivity).basePresenter as RecipientSearchPresenter)
                .select(row.bindingAdapterPosition)
            else -> throw IllegalArgumentException("no row callback of kind $kind")
        }
    }
}
