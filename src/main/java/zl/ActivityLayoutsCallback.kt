/*
 * Toggles the screen's side menu from the start edge on each click.
 */
package zl

import android.app.Activity
import android.view.View
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.lanviren.taxi.driver.pinktaxiegypt.R

/** Opens and closes the side menu of a screen's frame. */
class ActivityLayoutsCallback(private val activity: Activity) : View.OnClickListener {
    override fun onClick(v: View) {
        // The drawer is looked up on every click, so the screen's layout must contain
        // drawer_layout.
        val drawer = activity.findViewById<DrawerLayout>(R.id.drawer_layout)
        if (drawer.isDrawerOpen(GravityCompat.START)) drawer.closeDrawer(GravityCompat.START)
        else drawer.openDrawer(GravityCompat.START)
    }
}
