/*
 * Checks the prompts that can appear when the driver goes online or opens the app. Location
 * availability is controlled through Robolectric's shadow LocationManager, and the account state
 * is set on the dispatch server before the main screen is built. When location is off, turning the
 * status switch on leaves the driver offline and opens the turn-on prompt instead. That prompt
 * finishes and brings the driver online once location is found enabled on the next start. An
 * inactive account sends the main screen to a registration-completed greeting, which either
 * rechecks activation or signs the driver out.
 */
package com.lanviren.taxi.newdriver.view

import android.content.Context
import android.location.LocationManager
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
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
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class StartUpPromptsTest {
    private val app = RuntimeEnvironment.getApplication() as DriverApp
    private val server = app.dispatch.server
    /**
     * Shadow of the system LocationManager, used to switch location on and off.
     */
    private val location = shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager)

    @Test
    fun goingOnlineWithLocationOffAsksToTurnItOnFirst() {
        location.setLocationEnabled(false)
        val main = Robolectric.buildActivity(DriverMainActivity::class.java).setup().get()
        // Setting the switch in code fires its listener just as a tap would.
        main.findViewById<SwitchCompat>(R.id.main_status_switch).isChecked = true
        // With location off, the driver must stay offline, and the turn-on prompt is started
        // instead.
        assertFalse(server.online)
        val controller = Robolectric.buildActivity(TurnOnActivity::class.java, shadowOf(main).nextStartedActivity).setup()
        val prompt = controller.get()
        assertEquals("Turn on location", prompt.findViewById<TextView>(R.id.turn_on_page_title).text.toString())
        // Checks which drawable resource the prompt's icon was loaded from.
        assertEquals(R.drawable.ic_location, shadowOf(prompt.findViewById<ImageView>(R.id.icon).drawable).createdFromResId)
        // Back is ignored, so the driver has to choose one of the buttons.
        prompt.onBackPressed()
        assertFalse(prompt.isFinishing)
        prompt.findViewById<View>(R.id.turn_on_page_positive_button).performClick()
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(prompt).nextStartedActivity.action)

        // Simulates leaving for the system settings and coming back. The screen is stopped,
        // location is turned on, and then onRestart and onStart run.
        controller.pause().stop()
        location.setLocationEnabled(true)
        controller.restart().start()
        // On return the prompt finds location enabled, brings the driver online and closes itself.
        assertTrue(server.online)
        assertTrue(prompt.isFinishing)
    }

    @Test
    fun notNowLeavesTheDriverOffline() {
        location.setLocationEnabled(false)
        // Built without an intent, just for the negative button.
        val prompt = Robolectric.buildActivity(TurnOnActivity::class.java).setup().get()
        prompt.findViewById<View>(R.id.turn_on_page_negative_button).performClick()
        assertTrue(prompt.isFinishing)
        assertFalse(server.online)
    }

    @Test
    fun aRegisteredAccountIsGreetedUntilTheServerActivatesIt() {
        // With the account inactive, the main screen starts the registration-completed greeting.
        server.accountActive = false
        val main = Robolectric.buildActivity(DriverMainActivity::class.java).setup().get()
        val greeting = Robolectric.buildActivity(DriverRegistrationCompletedActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        val ok = greeting.findViewById<View>(R.id.register_completed_ok_button)
        // OK shows a dialog that stays up until the main looper runs its posted work.
        ok.performClick()
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        // While the account is still inactive, the greeting shows the "not yet" message and stays
        // open.
        assertEquals(greeting.getString(R.string.Registration_NotYet), greeting.findViewById<TextView>(R.id.register_completed_message).text.toString())
        assertFalse(greeting.isFinishing)

        // Once the account is active, the same OK opens the main screen and finishes the greeting.
        server.accountActive = true
        ok.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(DriverMainActivity::class.java.name, shadowOf(greeting).nextStartedActivity.component!!.className)
        assertTrue(greeting.isFinishing)
    }

    @Test
    fun switchAccountSignsOutAndClosesTheScreens() {
        val greeting = Robolectric.buildActivity(DriverRegistrationCompletedActivity::class.java).setup().get()
        // Switching account signs the driver out on the server and closes the greeting.
        greeting.findViewById<View>(R.id.register_completed_switch_account_button).performClick()
        assertFalse(server.signedIn)
        assertTrue(greeting.isFinishing)
    }
}
