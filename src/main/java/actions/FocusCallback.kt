/*
 * Reports to the card presenter that the city, payer name, CVV or holder name field lost focus,
 * with the kind choosing the field.
 */
package actions

import android.view.View
import addcard.AddCreditCardPresenter
import addcard.AddCreditCardPresenter.Field
import com.lanviren.taxi.driver.view.AddCreditCardActivity

/** A card form's field left, by kind: 0 city, 1 payer name, 2 CVV, 3 holder name. */
class FocusCallback(private val screen: AddCreditCardActivity, private val kind: Int) : View.OnFocusChangeListener {
    override fun onFocusChange(v: View, hasFocus: Boolean) {
        // The field is resolved before the focus test, so an unknown kind throws even when the
        // field gains focus.
        val field = when (kind) {
            0 -> Field.CITY
            1 -> Field.PAYER
            2 -> Field.CVV
            3 -> Field.HOLDER
            else -> throw IllegalArgumentException("no focus callback of kind $kind")
        }
        if (!hasFocus) (screen.basePresenter as AddCreditCardPresenter).onFocusLost(field)
    }
}
