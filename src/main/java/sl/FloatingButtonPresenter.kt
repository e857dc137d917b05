/*
 * Fills the floating button screen's title, message and switch hint from string resources in
 * onCreate; it sets no listener, so the switch is handled outside this presenter.
 */
package sl

import com.lanviren.taxi.driver.pinktaxiegypt.R
import com.lanviren.taxi.newdriver.view.DriverFloatingButtonActivity
import ij.ActivityPresenter

/** The floating button setting's texts; the screen's switch stores the setting itself. */
class FloatingButtonPresenter(private val view: DriverFloatingButtonActivity) : ActivityPresenter(view) {
    override fun onCreate() {
        super.onCreate()
        view.titleBar().setTitle(view.getString(R.string.FloatingButton_Title))
        view.getMessageView().setValue(view.getString(R.string.FloatingButton_Message))
        view.getSwitchHintView().setValue(view.getString(R.string.FloatingButton_SwitchHint))
    }
}
