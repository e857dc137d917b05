/*
 * Builds a screen's side menu from one list of title and screen pairs, so a row's position picks
 * the screen to open. apply wires up the ListView and needs the layout already set, with side_menu
 * and drawer_layout present.
 */
package zl

import android.app.Activity
import android.content.Intent
import android.widget.ArrayAdapter
import android.widget.ListView
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.lanviren.taxi.driver.pinktaxiegypt.R
import com.lanviren.taxi.newdriver.view.DriverRecentJobsActivity
import com.lanviren.taxi.newdriver.view.DriverScheduledJobsActivity
import com.lanviren.taxi.newdriver.view.DriverSettingsActivity
import com.lanviren.taxi.newdriver.view.DriverProfileActivity
import com.lanviren.taxi.newdriver.view.DriverLadderActivity
import com.lanviren.taxi.newdriver.view.DriverSubscriptionDetailsActivity
import com.lanviren.taxi.newdriver.view.account.DriverCreditInfoActivity

/** The side menu of a screen's frame: each entry opens a screen. */
class MenuState(private val activity: Activity) {
    /** Each entry's title and the screen it opens. */
    val entries: List<Pair<Int, Class<out Activity>>> = listOf(
        R.string.ScheduledJobs_Title to DriverScheduledJobsActivity::class.java,
        R.string.RecentJobs_Title to DriverRecentJobsActivity::class.java,
        R.string.CreditInfo_Title to DriverCreditInfoActivity::class.java,
        R.string.Settings_Title to DriverSettingsActivity::class.java,
        R.string.Profile_Title to DriverProfileActivity::class.java,
        R.string.SubscriptionDetails_Title to DriverSubscriptionDetailsActivity::class.java,
        R.string.Ladder_Title to DriverLadderActivity::class.java
    )

    /**
     * Calling this again replaces the adapter and the click listener.
     */
    fun apply() {
        val menu = activity.findViewById<ListView>(R.id.side_menu)
        // Titles are resolved in the entries' order, so adapter position i matches entries[i].
        menu.adapter = ArrayAdapter(activity, android.R.layout.simple_list_item_1, entries.map { activity.getString(it.first) })
        // A tap closes the drawer first and then opens the chosen screen; position 2, for example,
        // opens DriverCreditInfoActivity.
        menu.setOnItemClickListener { _, _, position, _ ->
            activity.findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawer(GravityCompat.START)
            activity.startActivity(Intent(activity, entries[position].second))
        }
    }
}
