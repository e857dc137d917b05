package navigation

import android.app.Activity
import android.view.View

/** A toolbar's navigation button, by kind: 2 closes the screen, 3 goes back as the back key does. */
class NavigationAction(private val kind: Int, private val screen: Activity) : View.OnClickListener {
    @Suppress("DEPRECATION")
    override fun onClick(v: View) = when (kind) {
        2 -> screen.finish()
        3 -> screen.onBackPressed()
        else -> throw IllegalArgumentException("no navigation action of kind $kind")
    }
}
