/*
 * Runs the settings screen. onCreate sets the back arrow, the layout's close action and a tap
 * listener that opens the tapped entry's screen. onStart rebuilds the entries every time the
 * screen starts, so the background restrictions entry appears or disappears as
 * RestrictionsController decides. It then fills each row's name and hint and tells the view that
 * the list is updated.
 */
package settings

import android.content.Intent
import com.lanviren.taxi.driver.pinktaxiegypt.R
import com.lanviren.taxi.newdriver.view.DriverBackgroundRestrictionsActivity
import com.lanviren.taxi.newdriver.view.DriverFloatingButtonActivity
import com.lanviren.taxi.newdriver.view.DriverSelectChannelsActivity
import com.lanviren.taxi.newdriver.view.DriverSettingsActivity
import com.lanviren.taxi.newdriver.view.RestrictionsController
import ij.ActivityPresenter
import ui.VisibleItem
import wh.ActivityLayouts

/** The settings' entries, each with its hint; a tap opens the entry's screen. They are read again at each start. */
class SettingsPresenter(private val view: DriverSettingsActivity) : ActivityPresenter(view) {
    override fun onCreate() {
        super.onCreate()
        view.titleBar().setDisplayHomeAsUpEnabled(view.shouldShowBackButton)
        ActivityLayouts.setUp(view) { view.finish() }
        // Each entry carries its own activity class, so the listener needs no mapping from
        // position to screen.
        view.itemsList.setListener { view.startActivity(Intent(view, it.screen)) }
    }

    override fun onStart() {
        // When takeIf gives null, listOfNotNull drops the restrictions entry, which leaves two
        // entries instead of three.
        val entries = listOfNotNull(
            VisibleItem(view.getString(R.string.Settings_Channels), view.getString(R.string.Settings_Channels_Hint), DriverSelectChannelsActivity::class.java),
            VisibleItem(view.getString(R.string.FloatingButton_Title), view.getString(R.string.Settings_FloatingButton_Hint), DriverFloatingButtonActivity::class.java),
            // Only while the host restricts the app, until the driver skips it forevermore.
            VisibleItem(view.getString(R.string.BackgroundRestrictions_Title), view.getString(R.string.Settings_Restrictions_Hint),
                DriverBackgroundRestrictionsActivity::class.java).takeIf { RestrictionsController(view).shouldShow() })
        view.itemsList.setItems(entries) { holder, item ->
            holder.name.setValue(item.name)
            holder.hint.setValue(item.hint)
        }
        // Called after setItems, so the view acts on the filled list.
        view.onListUpdated()
    }
}
