package events

import addcard.AddCreditCardPresenter
import ij.ActivityPresenter
import java.util.function.Consumer

/** What a screen's events tell its presenter, by kind: 6 a scan clears the card. */
class ClearCardEvent(private val kind: Int) : Consumer<ActivityPresenter> {
    override fun accept(presenter: ActivityPresenter) {
        if (kind != 6) throw IllegalArgumentException("no clear event of kind $kind")
        (presenter as AddCreditCardPresenter).clearCard()
    }
}
