/*
 * Tells the add-card presenter that the card form's progress dialog was cancelled.
 */
package dialog

import android.content.DialogInterface
import addcard.AddCreditCardPresenter
import com.lanviren.taxi.driver.view.AddCreditCardActivity

/** A dialog cancelled, by kind: 13 the card form's progress. */
class CancelListener(private val kind: Int, private val screen: AddCreditCardActivity) : DialogInterface.OnCancelListener {
    override fun onCancel(dialog: DialogInterface) {
        // Kind 13 is the only kind handled; any other kind throws, and the screen's presenter must
        // be an AddCreditCardPresenter.
        if (kind != 13) throw IllegalArgumentException("no cancel listener of kind $kind")
        (screen.basePresenter as AddCreditCardPresenter).onCancelled()
    }
}
