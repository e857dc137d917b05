/*
 * Carries a row position and its holder to the payout presenter, which fills that row.
 */
package actions

import androidx.recyclerview.widget.RecyclerView
import ij.ActivityPresenter
import payout.PayoutPresenter
import java.util.function.Consumer

/** A row at [position] to fill. */
class ViewHolderEvent(private val position: Int, private val holder: RecyclerView.ViewHolder) : Consumer<ActivityPresenter> {
    override fun accept(presenter: ActivityPresenter) = (presenter as PayoutPresenter).bind(position, holder)
}
