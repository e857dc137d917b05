/*
 * Sends street, expiry or postal-code text to the card presenter, or runs its add step. The kind
 * chooses the field, and a kind that fits neither role makes the call throw.
 */
package actions

import addcard.AddCreditCardPresenter
import addcard.AddCreditCardPresenter.Field
import com.lanviren.taxi.driver.view.AddCreditCardActivity
import java.util.function.Consumer

/** A card form's field typed into (0 street, 2 expiry, 3 postal code), or its add button (1). */
class FieldAction(private val screen: AddCreditCardActivity, private val kind: Int) : Consumer<String>, Runnable {
    private val presenter get() = screen.basePresenter as AddCreditCardPresenter

    override fun accept(value: String) {
        // Kind 1 belongs to run(), so here it throws like any unknown kind.
        val field = when (kind) {
            0 -> Field.STREET
            2 -> Field.EXPIRY
            3 -> Field.POSTAL_CODE
            else -> throw IllegalArgumentException("no field value of kind $kind")
        }
        presenter.onValue(field, value)
    }

    override fun run() {
        if (kind != 1) throw IllegalArgumentException("no field action of kind $kind")
        // The presenter checks the fields itself and may show an error instead of adding.
        presenter.add()
    }
}
