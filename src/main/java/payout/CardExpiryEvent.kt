/*
 * When applied to the add-card presenter, fills its expiry field from a scanned card; every kind
 * other than 3 throws.
 */
package payout

import addcard.AddCreditCardPresenter
import ij.ActivityPresenter
import io.card.payment.CreditCard
import java.util.function.Consumer

/** A scanned card's expiry, by kind: 3 fills the expiry as MMYY. */
class CardExpiryEvent(private val kind: Int, private val card: CreditCard) : Consumer<ActivityPresenter> {
    override fun accept(presenter: ActivityPresenter) {
        if (kind != 3) throw IllegalArgumentException("no expiry event of kind $kind")
        // Month and two-digit year, zero-padded: expiryMonth 7 and expiryYear 31 give 0731.
        val digits = "%02d%02d".format(card.expiryMonth, card.expiryYear % 100)
        (presenter as AddCreditCardPresenter).scanned(AddCreditCardPresenter.Field.EXPIRY, digits)
    }
}
