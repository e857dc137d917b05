/*
 * Checks the settings list and the screens it leads to by building them with Robolectric and
 * inspecting or tapping their rows. The channels screen writes the active channels to the dispatch
 * server when saved, and the main screen then shows them. The floating-button switch stores its
 * state through FloatingButtonSettings and reloads it on resume. The restrictions screen lists
 * only what the shadowed PowerManager reports, and skipping it removes its entry from the settings
 * list. The item picker marks the given index and returns the tapped index as its result.
 */
package com.lanviren.taxi.newdriver.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.PowerManager
import android.provider.Settings
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import com.lanviren.taxi.driver.DriverApp
import com.lanviren.taxi.driver.pinktaxiegypt.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import vd.SelectItemPresenter
import vl.FloatingButtonSettings

@RunWith(RobolectricTestRunner::class)
class DriverSettingsActivityTest {
    private val app = RuntimeEnvironment.getApplication() as DriverApp
    private val server = app.dispatch.server

    /**
     * Collects the text of view id from each attached row, in row order.
     */
    private fun names(list: RecyclerView, id: Int) =
        (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(id).text.toString() }

    @Test
    fun settingsListsItsEntriesAndEachOpensItsScreen() {
        val settings = Robolectric.buildActivity(DriverSettingsActivity::class.java).setup().get()
        val list = settings.findViewById<RecyclerView>(R.id.items_list)
        // The settings list has three entries, in this order. The third entry disappears once
        // restrictions are skipped, as the last test shows.
        assertEquals(listOf("Order channels", "Floating button", "Background restrictions"), names(list, R.id.name))
        assertEquals("Choose the channels you take orders from", names(list, R.id.hint)[0])
        // Row 1 is "Floating button".
        list.getChildAt(1).performClick()
        assertEquals(DriverFloatingButtonActivity::class.java.name, shadowOf(settings).nextStartedActivity.component!!.className)
    }

    @Test
    fun channelSwitchesAndSaveStoreTheSelectionAtTheServer() {
        // Airport starts active and City inactive. The channels screen must reflect this state
        // when it opens.
        server.setChannel("Airport", true)
        server.setChannel("City", false)
        val main = Robolectric.buildActivity(DriverMainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.main_channels_container).performClick()
        // Built from the intent the main screen started, so it receives whatever extras the main
        // screen set.
        val channels = Robolectric.buildActivity(DriverSelectChannelsActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        val list = channels.findViewById<RecyclerView>(R.id.select_channels_list)
        assertEquals(listOf("Airport", "City"), names(list, R.id.select_channels_item_name))
        val city = list.getChildAt(1).findViewById<SwitchCompat>(R.id.select_channels_item_switch)
        assertFalse(city.isChecked)
        // Turns City on, and the next click turns Airport off. Neither change reaches the server
        // until save is tapped.
        city.performClick()
        assertTrue(city.isChecked)
        list.getChildAt(0).findViewById<SwitchCompat>(R.id.select_channels_item_switch).performClick()
        channels.findViewById<View>(R.id.select_channels_save_button).performClick()
        assertEquals(listOf("City"), server.activeChannels())
        assertTrue(channels.isFinishing)
        // A new main screen reads the saved channels back from the server.
        val back = Robolectric.buildActivity(DriverMainActivity::class.java).setup().get()
        assertEquals("City", back.findViewById<TextView>(R.id.main_channels_list).text.toString())
    }

    @Test
    fun theFloatingButtonSwitchStoresTheSettingAndReadsItBackOnResume() {
        // The controller is kept so the same activity can be paused and resumed.
        val controller = Robolectric.buildActivity(DriverFloatingButtonActivity::class.java).setup()
        val switch = controller.get().findViewById<SwitchCompat>(R.id.driver_floating_button_switch)
        // The switch starts off in a fresh application.
        assertFalse(switch.isChecked)
        switch.performClick()
        assertTrue(FloatingButtonSettings.isEnabled(app))
        // The setting is changed while the screen is paused, so only a reload on resume can turn
        // the switch back off.
        controller.pause()
        FloatingButtonSettings.setEnabled(app, false)
        controller.resume()
        assertFalse(switch.isChecked)
    }

    @Test
    fun restrictionsListWhatTheHostRestrictsAndSkipHidesThemForGood() {
        val restrictions = Robolectric.buildActivity(DriverBackgroundRestrictionsActivity::class.java).setup().get()
        val list = restrictions.findViewById<RecyclerView>(R.id.restrictions_list)
        // By default the shadowed PowerManager does not exempt the app from battery optimisation,
        // so exactly one restriction is listed.
        assertEquals(listOf("Battery optimisation"), names(list, R.id.restriction_name))
        // OK opens the system's app details settings.
        restrictions.findViewById<View>(R.id.button_ok).performClick()
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(restrictions).nextStartedActivity.action)

        // With the exemption granted, a new restrictions screen lists nothing.
        shadowOf(app.getSystemService(Context.POWER_SERVICE) as PowerManager).setIgnoringBatteryOptimizations(app.packageName, true)
        val lifted = Robolectric.buildActivity(DriverBackgroundRestrictionsActivity::class.java).setup().get()
        assertEquals(0, lifted.findViewById<RecyclerView>(R.id.restrictions_list).childCount)
        // The exemption is revoked again, so the missing settings entry below can only come from
        // the skip.
        shadowOf(app.getSystemService(Context.POWER_SERVICE) as PowerManager).setIgnoringBatteryOptimizations(app.packageName, false)

        // The skip button acts on the first screen, which still lists the restriction.
        restrictions.findViewById<View>(R.id.button_skip_forevermore).performClick()
        assertTrue(restrictions.isFinishing)
        val settings = Robolectric.buildActivity(DriverSettingsActivity::class.java).setup().get()
        assertEquals(listOf("Order channels", "Floating button"), names(settings.findViewById(R.id.items_list), R.id.name))
    }

    @Test
    fun selectItemMarksTheCurrentChoiceAndAnswersTheOneTapped() {
        // The picker gets a title, the items and the index of the current choice, here 0 ("Day").
        val intent = Intent(app, SelectItemActivity::class.java).putExtra(SelectItemPresenter.EXTRA_TITLE, "Map")
            .putExtra(SelectItemPresenter.EXTRA_ITEMS, arrayOf("Day", "Night")).putExtra(SelectItemPresenter.EXTRA_SELECTED, 0)
        val select = Robolectric.buildActivity(SelectItemActivity::class.java, intent).setup().get()
        val list = select.findViewById<RecyclerView>(R.id.select_item_items)
        assertEquals("Map", select.findViewById<TextView>(R.id.select_item_page_title).text.toString())
        // Only the selected row shows its end icon.
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById<View>(R.id.select_item_icon_end).visibility)
        assertEquals(View.GONE, list.getChildAt(1).findViewById<View>(R.id.select_item_icon_end).visibility)
        list.getChildAt(1).performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(select).resultCode)
        // The default of -1 makes a missing extra fail the check. The returned index is the tapped
        // row, 1.
        assertEquals(1, shadowOf(select).resultIntent.getIntExtra(SelectItemPresenter.EXTRA_SELECTED, -1))
        assertTrue(select.isFinishing)
    }
}
