/*
 * Reports to the card presenter that the street, expiry or postal code field lost focus. The kind
 * maps to the field.
 */
package actions

import android.view.View
import addcard.AddCreditCardPresenter
import addcard.AddCreditCardPresenter.Field
import com.lanviren.taxi.driver.view.AddCreditCardActivity

/** A card form's field left, by kind: 0 street, 1 expiry, 2 postal code. */
class FocusListener(private val screen: AddCreditCardActivity, private val kind: Int) : View.OnFocusChangeListener {
    override fun onFocusChange(v: View, hasFocus: Boolean) {
        // Resolved before the focus test, so an unknown kind throws on any focus change, gained or
        // lost.
        val field = when (kind) {
            0 -> Field.STREET
            1 -> Field.EXPIRY
            2 -> Field.POSTAL_CODE
            else -> throw IllegalArgumentException("no focus listener of kind $kind")
        }
        if (!hasFocus) (screen.basePresenter as AddCreditCardPresenter).onFocusLost(field)
    }
}
