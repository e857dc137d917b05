package common

import addcard.AddCreditCardPresenter
import ij.ActivityPresenter
import io.card.payment.CreditCard
import java.util.function.Consumer

/** A scanned card's other values, by kind: 25 fills the postal code. */
class TaggedEvent(private val kind: Int, private val card: CreditCard) : Consumer<ActivityPresenter> {
    override fun accept(presenter: ActivityPresenter) {
        if (kind != 25) throw IllegalArgumentException("no tagged event of kind $kind")
        (presenter as AddCreditCardPresenter).scanned(AddCreditCardPresenter.Field.POSTAL_CODE, card.postalCode.orEmpty())
    }
}
