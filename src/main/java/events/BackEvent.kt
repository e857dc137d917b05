package events

import ij.ActivityPresenter
import payout.PayoutPresenter
import java.util.function.Consumer

/** The back key, by kind: 3 goes back on the payout details. */
class BackEvent(private val kind: Int) : Consumer<ActivityPresenter> {
    override fun accept(presenter: ActivityPresenter) {
        if (kind != 3) throw IllegalArgumentException("no back event of kind $kind")
        (presenter as PayoutPresenter).back()
    }
}
