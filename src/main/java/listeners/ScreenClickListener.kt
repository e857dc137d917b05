package listeners

import android.view.View
import com.lanviren.taxi.newdriver.view.account.transfer.DriverRecipientSearchActivity

/** Taps on a screen's views, by kind. */
class ScreenClickListener(private val screen: DriverRecipientSearchActivity, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (kind) {
            // The search type box opens or closes the search types.
            1 -> screen.toggleSearchTypeSelector(screen.searchTypeSelector.visibility != View.VISIBLE)
            else -> throw IllegalArgumentException("no screen click of kind $kind")
        }
    }
}
