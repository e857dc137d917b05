/*
 * Builds row holders by kind. Kind 0 wraps a row as a WaypointHolder, whose address binds the
 * row's driver_waypoint_address text.
 */
package driverui

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import bh.TextFieldBinding
import com.lanviren.taxi.driver.pinktaxiegypt.R
import screens.DriverOnTheWayScreen

/** Row holders of a screen's lists, by kind. */
class WaypointHolderCreator(private val kind: Int) : (View) -> RecyclerView.ViewHolder {
    /**
     * Any kind other than 0 throws only when a row is created, not when the creator is built.
     */
    override fun invoke(row: View): RecyclerView.ViewHolder = when (kind) {
        // A waypoint of the linked job.
        0 -> WaypointHolder(row)
        else -> throw IllegalArgumentException("no holder creator of kind $kind")
    }

    class WaypointHolder(row: View) : RecyclerView.ViewHolder(row), DriverOnTheWayScreen.WaypointItem {
        override val address = TextFieldBinding<TextView>(row, R.id.driver_waypoint_address)
    }
}
