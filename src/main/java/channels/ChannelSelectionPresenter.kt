/*
 * Fills the channel settings screen from the server's channels and writes them back on Save. A
 * switch only changes the row's in-memory ChannelItem, and nothing reaches the server until Save.
 * Save then sends every channel, changed or not, and closes the screen.
 */
package channels

import com.lanviren.taxi.driver.DriverApp
import com.lanviren.taxi.driver.pinktaxiegypt.R
import com.lanviren.taxi.newdriver.view.DriverSelectChannelsActivity
import ij.ActivityPresenter
import models.ChannelItem

/** The server's order channels, each with its switch; Save stores the selection at the server. */
class ChannelSelectionPresenter(private val view: DriverSelectChannelsActivity) : ActivityPresenter(view) {
    private val server = (view.application as DriverApp).dispatch.server

    override fun onCreate() {
        super.onCreate()
        view.pageTitle.setValue(view.getString(R.string.Settings_Channels_Hint))
        val items = server.channels().map { (name, active) -> ChannelItem(name, active) }
        view.channelList.setItems(items) { holder, item ->
            holder.name.setValue(item.name)
            holder.toggle.setState(item.active)
            holder.toggle.setListener {
                item.active = it
                // The switch is set again from the listener's value, so the row shows the state
                // the item now holds.
                holder.toggle.setState(it)
            }
        }
        view.saveButton.setValue(view.getString(R.string.SelectChannels_Save))
        view.saveButton.setListener {
            items.forEach { server.setChannel(it.name, it.active) }
            view.finish()
        }
    }
}
