/*
 * Tells the card presenter that the tax id field lost focus; gaining focus does nothing.
 */
package actions

import android.view.View
import addcard.AddCreditCardPresenter
import addcard.AddCreditCardPresenter.Field
import com.lanviren.taxi.driver.view.AddCreditCardActivity

/** The card form's tax id field left. */
class DniFocusListener(private val screen: AddCreditCardActivity) : View.OnFocusChangeListener {
    override fun onFocusChange(v: View, hasFocus: Boolean) {
        // The cast throws if the screen holds another presenter type.
        if (!hasFocus) (screen.basePresenter as AddCreditCardPresenter).onFocusLost(Field.DNI)
    }
}
