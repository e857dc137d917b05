/*
 * Passes typed tax id or payer name text to the card presenter, which stores these two as they
 * are, without formatting.
 */
package actions

import addcard.AddCreditCardPresenter
import addcard.AddCreditCardPresenter.Field
import com.lanviren.taxi.driver.view.AddCreditCardActivity
import java.util.function.Consumer

/** A card form's field typed into, by kind: 0 tax id, 1 payer name. */
class TextChangeAction(private val screen: AddCreditCardActivity, private val kind: Int) : Consumer<String> {
    override fun accept(value: String) {
        val field = when (kind) {
            0 -> Field.DNI
            // Kinds other than 0 and 1 throw on the first text typed.
            1 -> Field.PAYER
            else -> throw IllegalArgumentException("no text change of kind $kind")
        }
        (screen.basePresenter as AddCreditCardPresenter).onValue(field, value)
    }
}
