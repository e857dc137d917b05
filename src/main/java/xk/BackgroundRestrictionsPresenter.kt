/*
 * Fills the restrictions screen: fixed texts and button actions once at creation, and the
 * restriction list each time the screen starts. Skip records the choice through the controller and
 * then closes the screen.
 */
package xk

import com.lanviren.taxi.driver.pinktaxiegypt.R
import com.lanviren.taxi.newdriver.view.DriverBackgroundRestrictionsActivity
import ij.ActivityPresenter

/** The restrictions the host reports, again at each start; OK opens the host's settings, skip hides them for good. */
class BackgroundRestrictionsPresenter(private val view: DriverBackgroundRestrictionsActivity) : ActivityPresenter(view) {
    override fun onCreate() {
        super.onCreate()
        view.getSummaryView().setValue(view.getString(R.string.BackgroundRestrictions_Summary))
        view.getOkButton().setValue(view.getString(android.R.string.ok))
        view.getOkButton().setListener { view.getRestrictionsController().openSettings() }
        view.getSkipForevermoreButton().setValue(view.getString(R.string.BackgroundRestrictions_Skip))
        view.getSkipForevermoreButton().setListener {
            view.getRestrictionsController().skipForevermore()
            view.finish()
        }
    }

    /**
     * The restrictions are queried again at each start, so returning from the settings shows the
     * current list.
     */
    override fun onStart() {
        val restrictions = view.getRestrictionsController().restrictions()
        // The title shows only when a restriction remains.
        view.getTitleView().setVisible(restrictions.isNotEmpty())
        view.getRestrictionsList().show(restrictions.size) { row, i -> row.name().setValue(restrictions[i]) }
    }
}
