package actions

import androidx.recyclerview.widget.RecyclerView
import ij.ActivityPresenter
import payout.PayoutPresenter
import java.util.function.Consumer

/** A row's text field at [position] took or lost the focus. */
class FocusChangedEvent(holder: RecyclerView.ViewHolder, private val position: Int, private val hasFocus: Boolean) :
    Consumer<ActivityPresenter> {
    override fun accept(presenter: ActivityPresenter) = (presenter as PayoutPresenter).focusChanged(position, hasFocus)
}
