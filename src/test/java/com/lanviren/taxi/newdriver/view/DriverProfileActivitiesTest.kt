/*
 * Robolectric tests for three driver screens that only show what the shared dispatch server holds:
 * the profile list, the subscription details and the ladder of subscription goals. Each test fills
 * the server's profile, subscription list or trip history first, then builds the activity and
 * reads its laid-out rows. The rows helper turns any RecyclerView into one string per row, so list
 * contents can be compared as plain lists.
 */
package com.lanviren.taxi.newdriver.view

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lanviren.taxi.driver.DriverApp
import com.lanviren.taxi.driver.pinktaxiegypt.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import server.DispatchServer

@RunWith(RobolectricTestRunner::class)
class DriverProfileActivitiesTest {
    private val app = RuntimeEnvironment.getApplication() as DriverApp
    private val server = app.dispatch.server

    /**
     * For every laid-out child, joins the texts of the given view ids with a space; one id gives
     * the bare value, two give "name value".
     */
    private fun rows(list: RecyclerView, vararg ids: Int) = (0 until list.childCount).map { i ->
        ids.joinToString(" ") { list.getChildAt(i).findViewById<TextView>(it).text }
    }

    @Test
    fun theProfileShowsTheServersEntries() {
        server.profile = DispatchServer.Profile("Ahmed Samir", "+20 100 000 0001", "Toyota Corolla", "ABC 123")
        val profile = Robolectric.buildActivity(DriverProfileActivity::class.java).setup().get()
        assertEquals("My profile", profile.findViewById<TextView>(R.id.driver_profile_page_title).text.toString())
        // The profile list is expected to show the four Profile fields one per row, in constructor
        // order.
        assertEquals(listOf("Ahmed Samir", "+20 100 000 0001", "Toyota Corolla", "ABC 123"),
            rows(profile.findViewById(R.id.driver_profile_items), R.id.driver_profile_item_name))
    }

    @Test
    fun subscriptionDetailsShowUpToTwoBlocksOrTheNoElementsText() {
        // With no subscriptions, the no-elements text shows and the first block is GONE.
        val none = Robolectric.buildActivity(DriverSubscriptionDetailsActivity::class.java).setup().get()
        assertEquals(View.VISIBLE, none.findViewById<View>(R.id.subscription_details_no_elements_text).visibility)
        assertEquals(View.GONE, none.findViewById<View>(R.id.subscription_details_first_container).visibility)

        server.subscriptions += DispatchServer.Subscription("Gold", "Level 2", listOf("Trips" to "120", "Fee" to "8 %"))
        server.subscriptions += DispatchServer.Subscription("Airport", "Level 1", listOf("Queue" to "First"))
        // A third subscription is added, but only the first and second blocks are read back.
        server.subscriptions += DispatchServer.Subscription("Night", "Level 1", emptyList())
        val details = Robolectric.buildActivity(DriverSubscriptionDetailsActivity::class.java).setup().get()
        assertEquals(View.GONE, details.findViewById<View>(R.id.subscription_details_no_elements_text).visibility)
        assertEquals("Gold", details.findViewById<TextView>(R.id.subscription_details_first_title).text.toString())
        assertEquals("Level 2", details.findViewById<TextView>(R.id.subscription_details_first_level).text.toString())
        // Each field pair appears as a row of name and value, in list order.
        assertEquals(listOf("Trips 120", "Fee 8 %"), rows(details.findViewById(R.id.subscription_details_first_fields),
            R.id.subscription_details_field_name, R.id.subscription_details_field_value))
        assertEquals("Airport", details.findViewById<TextView>(R.id.subscription_details_second_title).text.toString())
    }

    @Test
    fun theLadderShowsEachSubscriptionsGoalsReachedByTheFinishedTrips() {
        // Three finished trips feed the goal progress; the Trip fields are not read here.
        repeat(3) { server.addTrip(DispatchServer.Trip(0, 1, 1000, 2000, 200)) }
        server.subscriptions += DispatchServer.Subscription("Gold", "Level 2", listOf("Fee" to "8 %"), "Keep going",
            listOf(DispatchServer.Goal("First trips", 2), DispatchServer.Goal("Regular", 5)))
        val ladder = Robolectric.buildActivity(DriverLadderActivity::class.java).setup().get()
        val card = ladder.findViewById<RecyclerView>(R.id.driver_ladder_subscriptions).getChildAt(0)
        fun text(id: Int) = card.findViewById<TextView>(id).text.toString()
        assertEquals("Gold", text(R.id.driver_ladder_subscription_name))
        assertEquals("Keep going", text(R.id.driver_ladder_subscription_hint))
        // With 3 trips, the goal of 2 is reached and the goal of 5 is not, giving "1 of 2
        // reached"; 5 minus 3 leaves "2 more trips".
        assertEquals("1 of 2 reached", text(R.id.driver_ladder_subscription_reach_text))
        assertEquals("2 more trips to the next goal", text(R.id.driver_ladder_subscription_reach_hint))
        val goals = card.findViewById<RecyclerView>(R.id.driver_ladder_subscription_goals)
        val first = goals.getChildAt(0).findViewById<TextView>(R.id.driver_ladder_goal_item_value)
        val second = goals.getChildAt(1).findViewById<TextView>(R.id.driver_ladder_goal_item_value)
        assertEquals("2/2 trips", first.text.toString())
        // A reached goal's value uses the accent_positive colour. The unreached goal hides its
        // icon with GONE.
        assertEquals(ladder.getColor(R.color.accent_positive), first.currentTextColor)
        assertEquals("3/5 trips", second.text.toString())
        assertEquals(View.GONE, goals.getChildAt(1).findViewById<View>(R.id.driver_ladder_goal_item_icon).visibility)
        val details = card.findViewById<RecyclerView>(R.id.driver_ladder_subscription_item_detail_list)
        val detail = details.getChildAt(0)
        // The detail list shows the subscription's field values; here the single "8 %".
        assertEquals("8 %", detail.findViewById<TextView>(R.id.driver_ladder_subscription_item_info_item_value).text.toString())
    }
}
