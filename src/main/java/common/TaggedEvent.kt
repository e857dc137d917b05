package common

import addcard.AddCreditCardPresenter
import androidx.recyclerview.widget.RecyclerView
import ij.ActivityPresenter
import io.card.payment.CreditCard
import payout.PayoutPresenter
import java.util.function.Consumer

/** A value a screen hands its presenter, by kind: 25 a scanned card's postal code, 26 the payout row tapped. */
class TaggedEvent(private val kind: Int, private val value: Any) : Consumer<ActivityPresenter> {
    override fun accept(presenter: ActivityPresenter) = when (kind) {
        25 -> (presenter as AddCreditCardPresenter)
            .scanned(AddCreditCardPresenter.Field.POSTAL_CODE, (value as CreditCard).postalCode.orEmpty())
        26 -> (presenter as PayoutPresenter).rowTapped((value as RecyclerView.ViewHolder).bindingAdapterPosition)
        else -> throw IllegalArgumentException("no tagged event of kind $kind")
    }
}
