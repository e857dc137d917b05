/*
 * Shows a prompt to turn on location. The positive button opens the system location settings, and
 * the negative button closes the prompt. On each start, including the return from those settings,
 * the prompt checks location: if it is on, the driver is set online at the server and the prompt
 * closes; otherwise the prompt stays.
 */
package screens

import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.provider.Settings
import com.lanviren.taxi.driver.DriverApp
import com.lanviren.taxi.driver.pinktaxiegypt.R
import com.lanviren.taxi.newdriver.view.TurnOnActivity
import ij.ActivityPresenter

/** Asks for location before going online: the host's settings turn it on, and going online then proceeds. */
class TurnOnPresenter(private val view: TurnOnActivity) : ActivityPresenter(view) {
    private val server = (view.application as DriverApp).dispatch.server

    override fun onCreate() {
        super.onCreate()
        view.getTitlePresenter().setValue(view.getString(R.string.TurnOn_Location_Title))
        view.getMessagePresenter().setValue(view.getString(R.string.TurnOn_Location_Message))
        view.getIconPresenter().setValue("location")
        view.getPositiveButton().setValue(view.getString(R.string.TurnOn_Settings))
        // The intent names no class, so the system resolves it to its location source settings
        // screen.
        view.getPositiveButton().setListener { view.startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)) }
        view.getNegativeButton().setValue(view.getString(R.string.TurnOn_NotNow))
        view.getNegativeButton().setListener { view.finish() }
    }

    /** Back from the host's settings with location on, the driver goes online. */
    override fun onStart() {
        // This also runs on the first start, so a prompt opened with location already on goes
        // online and closes at once.
        if (!locationOn(view)) return
        server.setOnline(true)
        view.finish()
    }

    companion object {
        /**
         * Asks the system location service whether location is enabled as a whole.
         */
        fun locationOn(context: Context) =
            (context.getSystemService(Context.LOCATION_SERVICE) as LocationManager).isLocationEnabled
    }
}
