/*
 * Delivers a scanned card's number to the add-card presenter as the NUMBER field, passing an empty
 * string when the scan has none; kinds other than 1 throw when applied.
 */
package card

import addcard.AddCreditCardPresenter
import ij.ActivityPresenter
import io.card.payment.CreditCard
import java.util.function.Consumer

/** A scanned card's number, by kind: 1 fills the number. */
class CardNumberEvent(private val kind: Int, private val card: CreditCard) : Consumer<ActivityPresenter> {
    override fun accept(presenter: ActivityPresenter) {
        if (kind != 1) throw IllegalArgumentException("no card number event of kind $kind")
        (presenter as AddCreditCardPresenter).scanned(AddCreditCardPresenter.Field.NUMBER, card.cardNumber.orEmpty())
    }
}
