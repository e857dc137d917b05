/*
 * Passes a focus loss on the card form's field to its presenter as Field.EMAIL; a focus gain does
 * nothing, and the kind is checked at each focus change, so a wrong kind throws only then.
 */
package bh

import android.view.View
import addcard.AddCreditCardPresenter
import addcard.AddCreditCardPresenter.Field
import com.lanviren.taxi.driver.view.AddCreditCardActivity

/** A card form's field left, by kind: 2 e-mail. */
class FieldFocusListener(private val kind: Int, private val screen: AddCreditCardActivity) : View.OnFocusChangeListener {
    override fun onFocusChange(v: View, hasFocus: Boolean) {
        if (kind != 2) throw IllegalArgumentException("no field focus listener of kind $kind")
        if (!hasFocus) (screen.basePresenter as AddCreditCardPresenter).onFocusLost(Field.EMAIL)
    }
}
