package actions

import ij.ActivityPresenter
import payout.PayoutPresenter
import java.util.function.Consumer

/** The cursor of the row's text field at [position] moved to [selection]. */
class SelectionChangedEvent(private val position: Int, private val selection: Int) : Consumer<ActivityPresenter> {
    override fun accept(presenter: ActivityPresenter) = (presenter as PayoutPresenter).selectionChanged(position, selection)
}
