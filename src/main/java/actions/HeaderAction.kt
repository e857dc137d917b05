package actions

import android.view.View
import payout.PayoutView

/** A tap on the screen's header message, by kind: 1 dismisses the error it shows; 0, the header with no error, has nothing to do. */
class HeaderAction(private val view: PayoutView, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        if (kind == 1) view.setErrorMessage(null)
    }
}
