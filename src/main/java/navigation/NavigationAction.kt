package navigation

import android.app.Activity
import android.view.View

/** A toolbar's navigation button, by kind: 2 closes the screen. */
class NavigationAction(private val kind: Int, private val screen: Activity) : View.OnClickListener {
    override fun onClick(v: View) {
        if (kind != 2) throw IllegalArgumentException("no navigation action of kind $kind")
        screen.finish()
    }
}
