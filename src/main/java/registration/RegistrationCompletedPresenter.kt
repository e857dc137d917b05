/*
 * Sets up the registration-completed screen's texts and two buttons. OK shows the progress dialog,
 * then on a later main-thread pass hides it and reads the server's accountActive flag. If the
 * account is active, OK opens the main screen and closes this one; otherwise the message changes
 * to the not-yet text. Switch account signs out at the server and finishes this screen with the
 * ones below it.
 */
package registration

import android.content.Intent
import android.os.Handler
import android.os.Looper
import com.lanviren.taxi.driver.DriverApp
import com.lanviren.taxi.driver.pinktaxiegypt.R
import com.lanviren.taxi.newdriver.view.DriverMainActivity
import com.lanviren.taxi.newdriver.view.DriverRegistrationCompletedActivity
import ij.ActivityPresenter

/** The sign-up is done: OK asks the server whether the account is active, with progress; switch account signs out. */
class RegistrationCompletedPresenter(private val view: DriverRegistrationCompletedActivity) : ActivityPresenter(view) {
    private val server = (view.application as DriverApp).dispatch.server
    /**
     * A main-looper handler runs the posted check on the UI thread, after the current click
     * handling returns.
     */
    private val handler = Handler(Looper.getMainLooper())

    override fun onCreate() {
        super.onCreate()
        view.getMessageView().setValue(view.getString(R.string.Registration_Message))
        view.getOkButton().setValue(view.getString(android.R.string.ok))
        view.getOkButton().setListener {
            view.getProgressDialog().setVisible(true)
            // The server answers after the progress shows.
            handler.post {
                view.getProgressDialog().setVisible(false)
                if (server.accountActive) {
                    // CLEAR_TOP removes the screens above an existing main screen in the task
                    // instead of stacking another one.
                    view.startActivity(Intent(view, DriverMainActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
                    view.finish()
                } else view.getMessageView().setValue(view.getString(R.string.Registration_NotYet))
            }
        }
        view.getSwitchAccountButton().setValue(view.getString(R.string.Registration_SwitchAccount))
        view.getSwitchAccountButton().setListener {
            server.signOut()
            // finishAffinity closes this screen and those below it of the same affinity after the
            // sign-out.
            view.finishAffinity()
        }
    }
}
