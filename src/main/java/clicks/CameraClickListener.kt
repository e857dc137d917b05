/*
 * Sends a camera button click to the card screen presenter's scan; kind 1 is the only kind
 * handled, and any other kind throws when clicked.
 */
package clicks

import android.view.View
import addcard.AddCreditCardPresenter
import com.lanviren.taxi.driver.view.AddCreditCardActivity

/** A screen's camera button, by kind: 1 scans a card. */
class CameraClickListener(private val kind: Int, private val screen: AddCreditCardActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        if (kind != 1) throw IllegalArgumentException("no camera click of kind $kind")
        (screen.basePresenter as AddCreditCardPresenter).scan()
    }
}
