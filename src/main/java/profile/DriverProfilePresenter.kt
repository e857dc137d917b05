/*
 * Fills the profile screen once, on create, with the server's profile as four rows: name, phone,
 * vehicle and plate.
 */
package profile

import com.lanviren.taxi.driver.DriverApp
import com.lanviren.taxi.driver.pinktaxiegypt.R
import com.lanviren.taxi.newdriver.view.DriverProfileActivity
import ij.ActivityPresenter

/** The driver's profile as the server keeps it: name, phone, vehicle and plate. */
class DriverProfilePresenter(private val view: DriverProfileActivity) : ActivityPresenter(view) {
    private val server = (view.application as DriverApp).dispatch.server

    override fun onCreate() {
        super.onCreate()
        view.pageTitleBinding().setValue(view.getString(R.string.Profile_Title))
        // With no profile the list is empty, so no rows show.
        val entries = server.profile?.run { listOf(name, phone, vehicle, plate) }.orEmpty()
        view.itemsBinding().show(entries.size) { row, i -> row.name().setValue(entries[i]) }
    }
}
