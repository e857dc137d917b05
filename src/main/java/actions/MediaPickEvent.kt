package actions

import ij.ActivityPresenter
import media.MediaPickResult
import payout.PayoutPresenter
import java.util.function.Consumer

/** A picture picked, by kind: 0 is a document's photo on the payout details. */
class MediaPickEvent(private val result: MediaPickResult, private val kind: Int) : Consumer<ActivityPresenter> {
    override fun accept(presenter: ActivityPresenter) {
        if (kind != 0) throw IllegalArgumentException("no media pick event of kind $kind")
        (presenter as PayoutPresenter).photoPicked(result)
    }
}
