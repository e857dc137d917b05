/*
 * Drives DriverMainActivity against the in-app server, covering the status switch, the cooldown,
 * the working radius, the map layers, today's totals, channels, scheduled jobs, SOS, my location,
 * back to trip and the side menu. Each test first sets up the server's state and then starts the
 * screen. After a click or touch it checks both the screen and what the server holds.
 */
package com.lanviren.taxi.newdriver.view

import android.Manifest
import android.graphics.drawable.ColorDrawable
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.appcompat.widget.Toolbar
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.google.android.gms.maps.model.LatLng
import com.lanviren.taxi.driver.DriverApp
import com.lanviren.taxi.driver.pinktaxiegypt.R
import com.lanviren.taxi.newdriver.view.map.DriverMapFragment
import java.util.Calendar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowToast
import server.DispatchServer

@RunWith(RobolectricTestRunner::class)
class DriverMainActivityTest {
    private val app = RuntimeEnvironment.getApplication() as DriverApp
    private val server = app.dispatch.server

    private fun start() = Robolectric.buildActivity(DriverMainActivity::class.java).setup().get()

    private fun DriverMainActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun DriverMainActivity.map() = (supportFragmentManager.findFragmentById(R.id.map_fragment) as DriverMapFragment).map!!

    private fun press(view: View) {
        // A down then an up at the corner, with no click run; the radius buttons step on the down
        // touch, as the hold test shows.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0f, 0f, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0f, 0f, 0))
    }

    @Test
    fun statusSwitchAndLabelsSetTheStatusAtTheServer() {
        val activity = start()
        val switch = activity.findViewById<SwitchCompat>(R.id.main_status_switch)
        // The on label next to the switch also sets the driver online.
        activity.findViewById<View>(R.id.main_status_switch_on).performClick()
        assertTrue(server.online)
        assertTrue(switch.isChecked)
        assertEquals(activity.getColor(R.color.primary_color),
            (activity.findViewById<View>(R.id.main_status_container).background as ColorDrawable).color)
        val sosRules = (activity.findViewById<View>(R.id.sos_button).layoutParams as RelativeLayout.LayoutParams).rules
        // Online, SOS sits above the radius button container; offline, it moves above the channels
        // container.
        assertEquals(R.id.main_working_radius_button_container, sosRules[RelativeLayout.ABOVE])

        switch.isChecked = false
        assertFalse(server.online)
        assertEquals(R.id.main_channels_container,
            (activity.findViewById<View>(R.id.sos_button).layoutParams as RelativeLayout.LayoutParams).rules[RelativeLayout.ABOVE])
    }

    @Test
    fun goingOnlineDuringACooldownIsRefusedAndTheSwitchFollowsTheServer() {
        // A 90 s cooldown shows as 01:30 counting down, so the check allows anything from 01:20 to
        // 01:39.
        server.startCooldown("Too many declined offers", 90_000)
        val activity = start()
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.main_cooldown_container).visibility)
        assertEquals("Too many declined offers", activity.text(R.id.cooldown_title))
        assertTrue(activity.text(R.id.cooldown_time).matches(Regex("01:[23][0-9]")))

        activity.findViewById<SwitchCompat>(R.id.main_status_switch).isChecked = true
        assertFalse(server.online)
        // The server refused, so the switch is set back to off.
        assertFalse(activity.findViewById<SwitchCompat>(R.id.main_status_switch).isChecked)
        assertEquals(activity.getString(R.string.main_online_refused), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun radiusControlsChangeTheWorkingRadiusInSteps() {
        server.setOnline(true)
        val activity = start()
        assertEquals("5 km", activity.text(R.id.main_working_radius_button_hint))
        activity.findViewById<View>(R.id.main_working_radius_button).performClick()
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.main_working_radius_controls_container).visibility)
        assertEquals("Working radius 5 km", activity.text(R.id.main_working_radius_text_view))

        press(activity.findViewById(R.id.main_working_radius_plus_button))
        // One press steps the radius by 1 km, from 5 to 6.
        assertEquals(6, server.workingRadiusKm)
        assertEquals("Working radius 6 km", activity.text(R.id.main_working_radius_text_view))
        server.setWorkingRadius(DispatchServer.MIN_RADIUS_KM)
        // At the minimum, minus leaves the radius where it is.
        press(activity.findViewById(R.id.main_working_radius_minus_button))
        assertEquals(DispatchServer.MIN_RADIUS_KM, server.workingRadiusKm)
    }

    @Test
    fun holdingARadiusButtonRepeatsUntilReleased() {
        server.setOnline(true)
        val activity = start()
        val plus = activity.findViewById<View>(R.id.main_working_radius_plus_button)
        // Frames don't move the clock, so time passes only in the steps below.
        ShadowChoreographer.setPaused(true)
        plus.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0f, 0f, 0))
        // The button is held for 600 ms, in six steps of 100 ms.
        repeat(6) { shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100)) }
        plus.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0f, 0f, 0))
        // After the release, the same wait adds no more steps.
        repeat(6) { shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100)) }
        // Once on the press, then at 400, 500 and 600 ms.
        assertEquals(5 + 1 + 3, server.workingRadiusKm)
    }

    @Test
    fun mapButtonsSwitchTheirLayersOnTheMap() {
        // One nearby driver, which the drivers button shows as one marker.
        server.nearbyDrivers += 30.05 to 31.24
        val activity = start()
        val map = activity.map()
        val traffic = activity.findViewById<View>(R.id.main_traffic_button)
        traffic.performClick()
        assertTrue(map.isTrafficEnabled)
        assertTrue(traffic.isActivated)
        activity.findViewById<View>(R.id.main_show_heatmap_button).performClick()
        // The heatmap is one tile overlay.
        assertEquals(1, map.tileOverlays.size)
        activity.findViewById<View>(R.id.main_show_drivers_button).performClick()
        assertEquals(listOf(LatLng(30.05, 31.24)), map.markers.map { it.position })

        traffic.performClick()
        assertFalse(map.isTrafficEnabled)
        assertFalse(traffic.isActivated)
    }

    @Test
    fun totalsSheetSumsTodaysTripsAtTheServer() {
        // Today at 00:01, so the trips after it stay within today and the trip 86 400 000 ms
        // earlier falls on yesterday.
        val today = Calendar.getInstance().apply { set(Calendar.HOUR_OF_DAY, 0); set(Calendar.MINUTE, 1) }.timeInMillis
        // Start, end, 12 500 m, 8 000 earned with fees and 1 500 in fees, with amounts in
        // piasters.
        server.addTrip(DispatchServer.Trip(today, today + 1_800_000, 12_500, 8_000, 1_500))
        server.addTrip(DispatchServer.Trip(today + 3_600_000, today + 4_500_000, 4_000, 3_000, 500))
        server.addTrip(DispatchServer.Trip(today - 86_400_000L, today - 85_800_000L, 9_000, 9_000, 900))
        val activity = start()
        // 30 + 15 min gives 0:45 h, and 12 500 + 4 000 m gives 16.5 km; yesterday's trip is left
        // out.
        assertEquals("Today 0:45 h", activity.text(R.id.main_total_duration))
        assertEquals("Rides 2", activity.text(R.id.main_total_rides))
        assertEquals("16.5 km", activity.text(R.id.main_total_distance))
        // With fees is 8 000 + 3 000 = 110.00 EGP, and earned takes off the 1 500 + 500 in fees,
        // leaving 90.00.
        assertEquals("Earned 90.00 EGP", activity.text(R.id.main_total_earned))
        assertEquals("With fees 110.00 EGP", activity.text(R.id.main_total_earned_with_fees))
    }

    @Test
    fun channelsSheetListsTheActiveChannels() {
        server.setChannel("Airport", true)
        server.setChannel("Night", false)
        server.setChannel("City", true)
        val activity = start()
        assertEquals("Channels 2", activity.text(R.id.main_channels_count))
        // Only the active channels are listed, in the order they were set; Night is left out.
        assertEquals("Airport, City", activity.text(R.id.main_channels_list))
    }

    @Test
    fun scheduledContainerCountsNewJobsAndFlipsFutureOrders() {
        val booking = DispatchServer.Booking("Mona", null, 3000, DispatchServer.CostType.FIXED, "", 1.0, "", emptyList(), 0.0)
        server.addScheduledJob("a", booking, 0)
        server.addScheduledJob("b", booking, 0)
        val activity = start()
        // Two scheduled jobs count as 2 new.
        assertEquals("Scheduled 2 new", activity.text(R.id.main_scheduled_new))
        val toggle = activity.findViewById<View>(R.id.main_get_future_orders_when_offline)
        toggle.performClick()
        assertTrue(server.futureOrdersWhenOffline)
        // The background's source resource shows the state: green for on, gray for off.
        assertEquals(R.drawable.circle_green, shadowOf(toggle.background).createdFromResId)
        toggle.performClick()
        assertFalse(server.futureOrdersWhenOffline)
        assertEquals(R.drawable.circle_gray, shadowOf(toggle.background).createdFromResId)
    }

    @Test
    fun sosSendsTheDriversPlaceAndMyLocationCentresTheMap() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val fix = Location(LocationManager.GPS_PROVIDER).apply { latitude = 30.04; longitude = 31.23 }
        // Location permission and a last known GPS fix, whose place both SOS and my location use
        // below.
        shadowOf(app.getSystemService(LocationManager::class.java)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix)
        val activity = start()
        assertEquals("SOS", activity.text(R.id.sos_button_text))
        activity.findViewById<View>(R.id.sos_button).performClick()
        // The alert carries the fix's latitude.
        assertEquals(30.04, server.sosAlerts.single().latitude!!, 1e-9)
        assertEquals(activity.getString(R.string.main_sos_sent), ShadowToast.getTextOfLatestToast())

        activity.findViewById<View>(R.id.main_my_location).performClick()
        assertEquals(LatLng(30.04, 31.23), activity.map().cameraPosition.target)
    }

    @Test
    fun backToTripShowsWhileATripIsActive() {
        server.setOnline(true)
        server.startTrip(3_000, 2_500, 400)
        val activity = start()
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.main_back_to_trip_button).visibility)
    }

    @Test
    fun toolbarOpensTheSideMenuAndItsEntryOpensItsScreen() {
        val activity = start()
        val toolbar = activity.findViewById<Toolbar>(R.id.toolbar)
        // The toolbar's navigation button, the first image button among its children, opens the
        // drawer.
        val drawer = activity.findViewById<DrawerLayout>(R.id.drawer_layout)
        (0 until toolbar.childCount).map { toolbar.getChildAt(it) }.first { it is android.widget.ImageButton }.performClick()
        // The drawer slides as it is drawn, which the host does not do: each step draws it.
        repeat(40) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(16))
            // 40 steps of 16 ms, 640 ms in all, with computeScroll moving the drawer on each step.
            drawer.computeScroll()
        }
        assertTrue(drawer.isDrawerOpen(GravityCompat.START))
        val menu = activity.findViewById<ListView>(R.id.side_menu)
        // The menu's first entry leads to the scheduled jobs screen.
        assertEquals(activity.getString(R.string.ScheduledJobs_Title), menu.adapter.getItem(0))
        menu.performItemClick(null, 0, 0)
        assertEquals(DriverScheduledJobsActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }
}
