package driverui

import android.view.View
import com.lanviren.taxi.newdriver.view.DriverOnTheWayActivity

/** The map keeps clear of the trip's cards: its bottom padding follows their height. */
class CardsLayoutListener(private val screen: DriverOnTheWayActivity) : View.OnLayoutChangeListener {
    override fun onLayoutChange(v: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
        if (bottom - top != oldBottom - oldTop) screen.mapFragment?.map?.setPadding(0, 0, 0, bottom - top)
    }
}
