package actions

import ij.ActivityPresenter
import listener.SimpleTextWatcher
import payout.PayoutPresenter
import java.util.function.Consumer

/** The driver typed [text] into the row at [position]; [watcher] heard it. */
class TextChangedEvent(watcher: SimpleTextWatcher, private val position: Int, private val text: CharSequence) :
    Consumer<ActivityPresenter> {
    override fun accept(presenter: ActivityPresenter) = (presenter as PayoutPresenter).textChanged(position, text.toString())
}
