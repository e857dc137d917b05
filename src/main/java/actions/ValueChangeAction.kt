/*
 * Passes typed city, card number, CVV or holder name text to the card presenter, with the kind
 * picking the field.
 */
package actions

import addcard.AddCreditCardPresenter
import addcard.AddCreditCardPresenter.Field
import com.lanviren.taxi.driver.view.AddCreditCardActivity
import java.util.function.Consumer

/** A card form's field typed into, by kind: 0 city, 1 number, 2 CVV, 3 holder name. */
class ValueChangeAction(private val screen: AddCreditCardActivity, private val kind: Int) : Consumer<String> {
    override fun accept(value: String) {
        val field = when (kind) {
            0 -> Field.CITY
            // For the number, the presenter keeps only digits, cuts them at 19 and shows them in
            // groups of four.
            1 -> Field.NUMBER
            2 -> Field.CVV
            3 -> Field.HOLDER
            else -> throw IllegalArgumentException("no value change of kind $kind")
        }
        (screen.basePresenter as AddCreditCardPresenter).onValue(field, value)
    }
}
