/*
 * Hands a scanned card's CVV, or an empty string when it has none, to an AddCreditCardPresenter as
 * its CVV field.
 */
package common

import addcard.AddCreditCardPresenter
import ij.ActivityPresenter
import io.card.payment.CreditCard
import java.util.function.Consumer

/** A scanned card's CVV, by kind: 8 fills the CVV. */
class CvvEvent(private val kind: Int, private val card: CreditCard) : Consumer<ActivityPresenter> {
    override fun accept(presenter: ActivityPresenter) {
        // Kind 8 is the only kind handled; any other kind throws before the presenter is cast.
        if (kind != 8) throw IllegalArgumentException("no CVV event of kind $kind")
        (presenter as AddCreditCardPresenter).scanned(AddCreditCardPresenter.Field.CVV, card.cvv.orEmpty())
    }
}
