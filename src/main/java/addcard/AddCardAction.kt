package addcard

import com.lanviren.taxi.driver.view.AddCreditCardActivity

/** The card form's actions, by kind, each on its screen. */
class AddCardAction(private val kind: Int, private val target: Any) : Runnable {
    override fun run() {
        when (kind) {
            // The card form's country button: the country is picked from a list.
            28 -> ((target as AddCreditCardActivity).basePresenter as AddCreditCardPresenter).pickCountry()
            else -> throw IllegalArgumentException("no action of kind $kind")
        }
    }
}
