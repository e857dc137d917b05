/*
 * Routes two card-form events to the screen's presenter. As a Consumer it passes typed e-mail text
 * on, and as a Runnable it skips the form. The kind decides which of the two roles the instance
 * may play.
 */
package actions

import addcard.AddCreditCardPresenter
import addcard.AddCreditCardPresenter.Field
import com.lanviren.taxi.driver.view.AddCreditCardActivity
import java.util.function.Consumer

/** The card form's e-mail typed into (0), or its skip button (1). */
class ActivityAction(private val screen: AddCreditCardActivity, private val kind: Int) : Consumer<String>, Runnable {
    /**
     * Read on each call, so the event goes to whatever presenter the screen holds at that moment;
     * the cast throws if that is another presenter type.
     */
    private val presenter get() = screen.basePresenter as AddCreditCardPresenter

    override fun accept(value: String) {
        // An instance built for the skip button can't take text.
        if (kind != 0) throw IllegalArgumentException("no activity value of kind $kind")
        presenter.onValue(Field.EMAIL, value)
    }

    override fun run() {
        if (kind != 1) throw IllegalArgumentException("no activity action of kind $kind")
        presenter.skip()
    }
}
